/*
 * A CmdBean that also carries the UserBean the command is addressed to. The constructor passes
 * each value read from an existing CmdBean into the parent constructor, then stores the user.
 */
package com.mivato.conversation.bean;

import com.mivato.deviceext.bean.CmdBean;
import com.mivato.im.bean.po.UserBean;

public class CmdExtBean extends CmdBean {
    private UserBean mUserBean;//对应的接收者用户

    public CmdExtBean(CmdBean cmdBean, UserBean userBean){
        //调用CmdBean的构造函数
        super(cmdBean.getId(), cmdBean.getPlanId(), cmdBean.getProductId(), cmdBean.getName(),
                cmdBean.getFunctionMark(), cmdBean.getDesc(), cmdBean.getAttributes(), cmdBean.getVersion());
        // The user is stored as given, null included, and can be swapped later through
        // setUserBean.
        mUserBean=userBean;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }
}
