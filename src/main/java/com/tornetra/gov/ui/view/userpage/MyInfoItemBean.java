/*
 * One account-page menu row: its id from MyInfoConstant.ID and its label.
 */
package com.tornetra.gov.ui.view.userpage;

public class MyInfoItemBean {
  public int mId;
  public String mName;

  public MyInfoItemBean(int id, String name) {
    this.mId = id;
    this.mName = name;
  }
}
