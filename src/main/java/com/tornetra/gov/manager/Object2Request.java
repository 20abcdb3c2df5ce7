/*
 * Builds the request objects sent to the backend, one static method per operation; each creates a
 * fresh Request or Request2, fills one payload bean and returns it without sending anything. Form
 * submissions read the logged-in user from UserManager.getInstance().mUser and copy its details
 * into the payload. split2commitDoc maps a DocItemBean array by fixed positions, with one layout
 * for personal accounts (u_type "1") and others for organisations, and attaches a fisheries form
 * only when a formId is given. No method keeps state between calls.
 */
package com.tornetra.gov.manager;

import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.net.bean.ApplyAttach;
import com.tornetra.gov.net.bean.ApplyInfo;
import com.tornetra.gov.net.bean.BianGengQianBean;
import com.tornetra.gov.net.bean.FisheriesBean;
import com.tornetra.gov.net.bean.FisheriesFormBean;
import com.tornetra.gov.net.bean.MobileFormInst;
import com.tornetra.gov.net.bean.MobileMatterInst;
import com.tornetra.gov.net.bean.Request;
import com.tornetra.gov.net.bean.Request2;
import com.tornetra.gov.net.bean.RequestBean;
import com.tornetra.gov.net.bean.SearchItemResult;
import com.tornetra.gov.net.bean.UserInfo;
import com.tornetra.gov.net.bean.Userlogin;

import java.util.ArrayList;
import java.util.List;

public class Object2Request {

	/**
	 * 封装登陆请求参数
	 * @param name
	 * @param pwd
	 * @return
	 */
	public static Request split2LoginReq(String name, String pwd) {
		Request r = new Request(); //向后台传递的是Request
		Userlogin o = new Userlogin(); //此参数需要传递到后台的是Userlogin
		o.setUser_code(name);
		o.setPassword(pwd);
		r.setOuterNetDataInfo(o); //设置OuterNetDataInfo bean对象
		return r;
	}
	
	/**
	 * 退出登录
	 */
	public static Request split2LogoutReq(String name) {
		Request r = new Request();
		Userlogin o = new Userlogin(); 
		o.setUser_code(name);
		r.setOuterNetDataInfo(o);
		return r;
	}
	
	/**
	 * 流水号查询请求参数
	 * @param appStatus
	 * @return
	 */
	public static Request splitSearchItemResult(String user_code, String appStatus, String gopage, String pageRownum) {
		Request r = new Request();
		SearchItemResult o = new SearchItemResult();
		o.setUser_code(user_code);
		o.setAppStatus(appStatus);
		o.setGopage(gopage);
		o.setPageRownum(pageRownum);
		r.setOuterNetDataInfo(o);
		return r;
	}
	
	/**
	 * @param operateStep 提交或者保存
	 * @param isSaveTemp 是否暂存
	 * @param controlSeq 流水号
	 * @param approveItem 
	 * @param listInfo 
	 * @param shixiang 事项名称
	 * @return
	 */
	public static Request split2commitDoc(String operateStep, String isSaveTemp, String controlSeq, String approveItem, DocItemBean[] listInfo, String shixiang, String formId) {
		// When no user is logged in, the returned Request has no OuterNetDataInfo at all, because
		// setOuterNetDataInfo is only reached inside the user branch below.
		Request r = new Request();//向后台传递的是Request
		ApplyInfo info = new ApplyInfo();
		// Each of these four arguments is copied only when non-null, so a null leaves the matching
		// ApplyInfo field untouched rather than overwriting it with null.
		if (operateStep != null) {
			info.setOperateStep(operateStep);//操作步骤
		}
		if (isSaveTemp != null) {
			info.setIsSaveTemp(isSaveTemp);
		}
		if (approveItem != null) {//事项编码
			info.setApproveItem(approveItem);
		}
		if (controlSeq != null) {
			info.setControlSeq(controlSeq);
		}
		// The action flag is fixed; whether this is a save or a submit is carried by operateStep
		// and isSaveTemp instead.
		info.setActionFlag("dosave");//提交 dosave
		if (UserManager.getInstance().mUser != null) {
			UserInfo userInfo = UserManager.getInstance().mUser.getUserInfo();
			String u_type = userInfo.getU_type();
			// The project name wraps the user's name around the matter name, e.g. name A and
			// shixiang B give A关于“B”事项的申请; a null shixiang is concatenated as the text null.
			info.setPrj_name(userInfo.getName() + "关于“"+ shixiang + "”事项的申请");//事项名称
			/**
			 * 用户信息
			 */
			info.setUser_code(userInfo.getU_name());//用户名
			info.setuTypeShortName(userInfo.getU_type());//身份
            // Accounts with u_type "1" use the personal layout: listInfo[0..2] are contact person,
            // mobile and address, and the fisheries rows start at 3, so with a formId the array
            // needs at least 13 entries.
            if (u_type.equals("1")) {
                /**
                 * 个人比机构多证件号
                 */
                info.setPaper_code(userInfo.getPaper_code());//证件号
                /**
                 * 个人多3个字段
                 */
                info.setCust_contact_person(listInfo[0].mText);
                info.setCustMobile(listInfo[1].mText);
                info.setCust_addr(listInfo[2].mText);
                r.setOuterNetDataInfo(info);
                /**
                 * 个人渔业资料
                 */
                if (formId != null && !formId.equals("")) {
                    FisheriesFormBean ffb = new FisheriesFormBean();
                    ffb.setFormId(formId);
                    /**
                     * 个人渔业资料
                     */
                    FisheriesBean fb = new FisheriesBean();
                    fb.setXM(userInfo.getName());
                    fb.setSFZH(userInfo.getPaper_code());
                    // The birth-date row keeps a Date in mData; its epoch milliseconds are sent,
                    // or 0 when no date was picked.
                    if (listInfo[3].mData != null) {
                        fb.setCSRQ(listInfo[3].mData.getTime());
                    } else {
                        fb.setCSRQ(0);
                    }
                    fb.setCBDW(listInfo[4].mText);
                    fb.setCJZGL(listInfo[5].mText);
                    fb.setSQZW01(listInfo[6].mText);//下标从3至12
                    fb.setSQZW02(listInfo[7].mText);
                    fb.setSQZW03(listInfo[8].mText);
                    fb.setZJWN01(listInfo[9].mText);
                    fb.setZJWN02(listInfo[10].mText);
                    fb.setZJWN03(listInfo[11].mText);
                    fb.setZJWN04(listInfo[12].mText);
                    // The form always carries a one-element list holding this single record.
                    List<FisheriesBean> list = new ArrayList<FisheriesBean>();
                    list.add(fb);
                    ffb.setItem(list);
                    r.setForm(ffb);
                }
            } else {
                /**
                 * 从第0个下标开始，机构7个字段
                 */
                info.setCust_name(listInfo[0].mText);//名称
                info.setCust_addr(listInfo[1].mText);
                info.setCompany_type(listInfo[2].mText);
                info.setCust_contact_person(listInfo[3].mText);
                // cust_source is taken from mZipCode, not from mText like the other fields. The
                // 16-row fishery layout has no city row: 4 is the mobile, 5 the landline.
                boolean hy = listInfo.length >= 16;
                // Example: a 16-row array gives hy true, so cust_source is null, mobile is row 4
                // and landline row 5; a 7-row array gives hy false, reading cust_source from row
                // 4's mZipCode, mobile from row 5 and landline from row 6.
                info.setCust_source(hy ? null : listInfo[4].mZipCode);
                info.setCustMobile(listInfo[hy ? 4 : 5].mText);
                info.setCust_contact_way(listInfo[hy ? 5 : 6].mText);
                r.setOuterNetDataInfo(info);
                /**
                 * 机构渔业资料
                 */
                if (formId != null && !formId.equals("")) {
                    FisheriesFormBean ffb = new FisheriesFormBean();
                    ffb.setFormId(formId);
                    /**
                     * 机构渔业资料
                     */
                    FisheriesBean fb = new FisheriesBean();
                    fb.setXM(userInfo.getName());
                    fb.setSFZH(userInfo.getPaper_code());
                    if (listInfo[6].mData != null) {
                        fb.setCSRQ(listInfo[6].mData.getTime());
                    } else {
                        fb.setCSRQ(0);
                    }
                    fb.setCBDW(listInfo[7].mText);
                    fb.setCJZGL(listInfo[8].mText);
                    fb.setSQZW01(listInfo[9].mText);
                    fb.setSQZW02(listInfo[10].mText);
                    fb.setSQZW03(listInfo[11].mText);
                    fb.setZJWN01(listInfo[12].mText);
                    fb.setZJWN02(listInfo[13].mText);
                    fb.setZJWN03(listInfo[14].mText);
                    fb.setZJWN04(listInfo[15].mText);
                    List<FisheriesBean> list = new ArrayList<FisheriesBean>();
                    list.add(fb);
                    ffb.setItem(list);
                    r.setForm(ffb);
                }
            }
		}
		return r;
	}
	
	/**
	 * Builds the Request2 variant: a MobileMatterInst describing the matter, a MobileFormInst
	 * filled from itemListInfo rows 0 to 5, and the full UserInfo object. It needs at least six
	 * rows with a Date in row 2, and a logged-in user, since mUser is dereferenced directly.
	 */
	public static Request2 split2commitDocJXW(String approveItem, String itemName, String userName, String state, DocItemBean[] itemListInfo) {
		Request2 r = new Request2();//向后台传递的是Request2
		MobileMatterInst info = new MobileMatterInst();
		info.setItemCode(approveItem);//事项编码
		info.setItemName(itemName);//事项名称
		info.setAccount(userName);//用户名
		info.setStatus(state);////doSubmit doSave
		r.setMatterInst(info);
		
		/**
		 * 申请表单
		 */
		MobileFormInst form = new MobileFormInst();
		form.setQymc(itemListInfo[0].mText);//企业名称
		form.setQyyzbm(itemListInfo[1].mText);
		// The issue date goes out as epoch milliseconds in decimal text, e.g. a Date whose
		// getTime() is 1000 becomes "1000".
		form.setFzrq(itemListInfo[2].mData.getTime() + "");//发证时间  毫秒
		form.setJjlxm(itemListInfo[3].mText);//经济类型
		form.setSqsxm(itemListInfo[4].mText);//申请事项名
        form.setSqly(itemListInfo[5].mText);//详请描述
        r.setForm(form);
		
		/**
		 * 用户信息
		 */
		UserInfo userInfo = UserManager.getInstance().mUser.getUserInfo();
		r.setUserInfo(userInfo);
		return r;
	}
	
	/**
	 * Same envelope as split2commitDocJXW, but the form is the caller's BianGengQianBean passed
	 * through as is, with no row mapping here.
	 */
	public static Request2 split2commitBianGeng(String approveItem, String itemName, String userName, String state, BianGengQianBean form) {
		Request2 r = new Request2();//向后台传递的是Request2
		MobileMatterInst info = new MobileMatterInst();
		info.setItemCode(approveItem);//事项编码
		info.setItemName(itemName);//事项名称
		info.setAccount(userName);//用户名
		info.setStatus(state);////doSubmit doSave
		r.setMatterInst(info);
		/**
		 * 申请表单
		 */
		r.setForm(form);
		/**
		 * 用户信息
		 */
		UserInfo userInfo = UserManager.getInstance().mUser.getUserInfo();
		r.setUserInfo(userInfo);
		return r;
	}
	
	/**
	 * Builds the attachment record linking fileName and stuffId to the application identified by
	 * controlSeq; user_code is filled only when someone is logged in.
	 */
	public static Request split2commitFile(String fileName, String controlSeq, String stuffId) {
		Request r = new Request();//向后台传递的是Request
		ApplyAttach info = new ApplyAttach();
		if (UserManager.getInstance().mUser != null) {
			info.setUser_code(UserManager.getInstance().mUser.getUserInfo().getU_name());//用户名
		}
		info.setControlSeq(controlSeq);
		info.setStuffId(stuffId);
		info.setFileName(fileName);
		r.setOuterNetDataInfo(info);
		return r;
	}
	
	/**
	 * Carries only the two lookup keys; no user information is added.
	 */
	public static Request split2RequestBean(String approveItem, String belong_sys_code) {
		Request r = new Request();//向后台传递的是Request
		RequestBean info = new RequestBean();
		info.setApproveItem(approveItem);
		info.setBelong_sys_code(belong_sys_code);
		r.setOuterNetDataInfo(info);
		return r;
	}
	
	/**
	 * Confirmation uses fixed values (operateStep success, isSaveTemp false, actionFlag dosave),
	 * so unlike split2commitDoc the caller supplies only the sequence number and matter code.
	 */
	public static Request split2commitConfirm(String controlSeq, String approveItem) {
		Request r = new Request();//向后台传递的是Request
		ApplyInfo info = new ApplyInfo();
		info.setOperateStep("success");// success
		info.setIsSaveTemp("false");// false
		info.setActionFlag("dosave");// dosave
		info.setApproveItem(approveItem);//事项编码
		if (UserManager.getInstance().mUser != null) {
			info.setUser_code(UserManager.getInstance().mUser.getUserInfo().getU_name());//用户名
		}
		info.setControlSeq(controlSeq);//流水号
		r.setOuterNetDataInfo(info);
		return r;
	}
}
