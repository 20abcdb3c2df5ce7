/*
 * Cordova plugin that shows a local image file, either in an in-app dialog or through the system's
 * image viewer. Only the "showPic" action is handled. args[0] is the path, and args[1] chooses how
 * the image is displayed.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bingo.touch.core.R;

import com.quaviro.touch.BTPlugin;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class DialogPlugin extends BTPlugin {
	
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if(action.equals("showPic")) {
			showPicture(args);
		}
		// Returns true for any action; other actions do nothing.
		return true;
	}
	
	/**
	 * 显示图片
	 * @param args
	 */
	private void showPicture(JSONArray args) {
		try {
			String picPath = args.getString(0);
			if(picPath.startsWith("file://")) {
				picPath = picPath.substring("file://".length());
			}
			File file = new File(picPath);
			if(!file.exists()) {
				// A missing file only shows a toast; no callback is made.
				Toast.makeText(cordova.getActivity(), "抱歉，文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// isNull is also true when args has no second element, so the dialog is the default
			// display mode. A value other than "dialog" or "system" shows nothing.
			if(!args.isNull(1)) {							//自定义显示方式
				if(args.getString(1).equals("dialog")) {				//弹出框显示
					Uri imgUri = Uri.fromFile(file);
					AlertDialog picDialog = new PictureDialog(cordova.getActivity(), imgUri);		// 创建自定义对话框
					picDialog.show();							// 显示对话框
				} else if(args.getString(1).equals("system")) {		// 使用系统方式显示
					Intent intent = new Intent();	
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					cordova.getActivity().startActivity(intent);
				}
			} else {
				Uri imgUri = Uri.fromFile(file);
				AlertDialog picDialog = new PictureDialog(cordova.getActivity(), imgUri);		// 创建自定义对话框
				picDialog.show();							// 显示对话框
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 自定义图片显示对话框
	 */
	private class PictureDialog extends AlertDialog {
	    
		@SuppressLint("InflateParams")
		protected PictureDialog(Context context, Uri imgUri) {
	        super(context);
	        View view = getLayoutInflater().inflate(R.layout.picturedialog, null);
	        ImageView img = (ImageView) view.findViewById(R.id.innerImg);
	        img.setImageURI(imgUri);
	        // A null listener leaves the button with AlertDialog's default behaviour, which
	        // dismisses the dialog.
	        setButton("关闭", (DialogInterface.OnClickListener)null);
	        setView(view);
	    }
	}
}
