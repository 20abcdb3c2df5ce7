package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;

import com.quaviro.touch.BTPlugin;
import com.quaviro.touch.utils.GraphicsHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件插件
 *
 */
public class FilePlugin extends BTPlugin {
	
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if(action.equals("readAsString")) {
			readAsString(args, callbackContext);
		} else if(action.equals("writeAsString")) {
			writeAsString(args, callbackContext);
		} else if(action.equals("removeFile")) {
			deleteFile(args, callbackContext);
		} else if(action.equals("imageCompress")) {
			// Decoding and re-encoding an image can be slow, so this runs off the calling thread.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					imageCompress(args, callbackContext);
				}
			});
		} else if(action.equals("getImageInfo")) {
			getImageInfo(args, callbackContext);
		}
		// Returns true for any action; unknown actions get no callback.
		return true;
	}
	
	/**
	 * 读取文件并返回string，编码默认GBK
	 * @param args
	 * @param cc
	 */
	private void readAsString(JSONArray args, CallbackContext cc) {
		try {
			String econding = "GBK";
			String uri = args.getString(0);
			if(uri.startsWith("file://")) {
				uri = uri.substring("file://".length());
			}
			File file = new File(uri);
			if(file.exists() && file.isFile()) {
				// Bytes are decoded as GBK and read 1024 chars at a time, with each chunk appended
				// to result.
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), econding);
				BufferedReader bufferedReader = new BufferedReader(reader);
				char[] chars = new char[1024];
				String result = "";
				for(int n; (n = bufferedReader.read(chars)) != -1; ) {
					result += new String(chars, 0, n);
				}
				cc.success(result);
				reader.close();
			} else {
				// Directories as well as missing paths lead here.
				cc.error("Can not find the file.");
			}		
		} catch (Exception e) {
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
	/**
	 * 写入string内容到文件，编码默认GBK
	 * @param args
	 * @param cc
	 */
	private void writeAsString(JSONArray args, CallbackContext cc) {
		try {
			String econding = "GBK";
			String uri = args.getString(0);
			String content = args.getString(1);
			if(uri.startsWith("file://")) {
				uri = uri.substring("file://".length());
			}
			
			File file = new File(uri);
			if(!file.exists()) {
				// Only the file is created, not its parent directories, so a missing parent raises
				// an IOException that becomes an error callback.
				file.createNewFile();
			}
			// Opening without append truncates any existing content, so the file ends up holding
			// exactly the new text.
			FileOutputStream os = new FileOutputStream(file);
			os.write(content.getBytes(econding));
			cc.success("ok");
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
	/**
	 * 从sd卡中删除文件，传入文件uri
	 * @param args
	 * @param cc
	 */
	private void deleteFile(JSONArray args, CallbackContext cc) {
		try {
			String uri = args.getString(0);
			if(uri.startsWith("file://")) {
				uri = uri.substring("file://".length());
			}
			File file = new File(uri);
			if(file.exists()) {
				// Success is reported whenever the file existed, whatever delete returns.
				file.delete();
				cc.success("ok");
			} else {
				cc.error("Can not find the file.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
	/**
	 * 获取图片的信息，宽度、高度、字节大小
	 * @param args
	 * @param cc
	 */
	@SuppressLint("NewApi")
	private void getImageInfo(JSONArray args, CallbackContext cc) {
		try {
			String imgPath = args.getString(0);
			if(imgPath.equals("")) {
				cc.error("Can not find the image.");
			} else {
				if(imgPath.startsWith("file://")) {
					imgPath = imgPath.substring("file://".length());
				}
				File file = new File(imgPath);
				if(!file.exists()) {
					cc.error("Can not find the image.");
				} else {
					// Decodes the full bitmap, which is null when the file is not a readable
					// image.
					Bitmap imageBitmap = BitmapFactory.decodeFile(imgPath);
					if(imageBitmap == null) {
						cc.error("Can not decode the image.");
						return;
					}
					JSONObject result = new JSONObject();
					result.put("width", imageBitmap.getWidth());
					result.put("height", imageBitmap.getHeight());
					// "size" is the byte count of the decoded pixels, not the file size; for
					// example, 100×100 at ARGB_8888 gives 40000.
					result.put("size", imageBitmap.getByteCount());
					cc.success(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cc.error(e.getMessage());
			return;
		}
	}
	
	/**
	 * 压缩图片
	 * @param args
	 * @param cc
	 */
	private void imageCompress(JSONArray args, CallbackContext cc) {
		try {
			JSONObject params = args.getJSONObject(0);
			String imgPath = params.getString("source");
			// Defaults: no save path, no target size, save enabled, and the path returned as the
			// result.
			String savePath = params.optString("savePath", "");
			String width = params.optString("width", "");
			String height = params.optString("height", "");
			boolean isSaved = params.optBoolean("isSaved", true);
			String returnType = params.optString("returnType", "uri");
			
			if(imgPath.startsWith("file://")) {
				imgPath = imgPath.substring("file://".length());
			}
			
			if(savePath.startsWith("file://")) {
				savePath = savePath.substring("file://".length());
			}
			
			File file = new File(imgPath);
			if(!file.exists()) {
				cc.error("Can not find the image.");
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, and
				// calculateInSampleSize needs those values.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, opts);
				// If either width or height is missing, the screen size is used as the target.
				if(width.equals("") || height.equals("")) {
					//根据图片的大小降采样，得到的值size必须是2的次方，不然系统会自动转换为最到的2的次方值
					//如果指定了源压缩图像的宽高，那么将降采样图片大小也指定为源图的宽高，否则使用屏幕宽高
					WindowManager wm = (WindowManager)cordova.getActivity().getSystemService(Context.WINDOW_SERVICE); 
					opts.inSampleSize = GraphicsHelper.calculateInSampleSize(opts, wm.getDefaultDisplay().getWidth(), 
							wm.getDefaultDisplay().getHeight());
				} else {
					// Non-numeric width or height throws NumberFormatException, which the final
					// catch turns into an error callback.
					opts.inSampleSize = GraphicsHelper.calculateInSampleSize(opts, Integer.parseInt(width), Integer.parseInt(height));
				}
				// Must be reset, or the second decode would again return no pixels.
				opts.inJustDecodeBounds = false;
				
				//获取压缩后的图片
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
				
				// Saving needs both isSaved and a non-empty savePath.
				if(isSaved == true && !savePath.equals("")) {
					GraphicsHelper.saveBitmap(bitmap, savePath);
				}
				
				if(returnType.equals("base64")) {
					cc.success(bitmapToBase64(bitmap));
				} else if(returnType.equals("uri")) {
					// "uri" returns savePath as given, even when nothing was saved or it is empty.
					// A returnType other than "base64" or "uri" gets no callback.
					cc.success(savePath);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cc.error(e.getMessage());
			return;
		} catch (IOException e) {
			e.printStackTrace();
			cc.error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			cc.error(e.getMessage());
		}
	}
	
	/**
	 * 
	 * @Description  将图片转换为Base64
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap)
	{
	    String result = null;
	    ByteArrayOutputStream baos = null;
	    try
	    {
	        if (bitmap != null)
	        {
	            baos = new ByteArrayOutputStream();
	            // Re-encodes as JPEG at quality 50. The method returns null for a null bitmap or
	            // when an IOException occurs.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
	            baos.flush();
	            baos.close();
	 
	            byte[] bitmapBytes = baos.toByteArray();
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	        }
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        try
	        {
	            if (baos != null)
	            {
	                baos.flush();
	                baos.close();
	            }
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();

	        }
	    }
	    return result;
	}
	
	/**
	 * 
	 * @Description:将Base64转换为Bitmap图片  
	 * @param base64Data  
	 * @return 
	 */ 
	@SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String base64Data)  
	{  
	    // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	    // returns null when the bytes are not an image.
	    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);  
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
	}  
}
