/*
 * Carries the registration state from a response, adding one integer flag to what Response holds.
 */
package com.zalvafen.video.ar.bean;

/**
 * 注册状态实体类
 */

public class RegisterBean  extends Response {


	    private int isRegister; //是否注册过  1 注册过，0未注册
	
		public int getIsRegister() {
			return isRegister;
		}
		public void setIsRegister(int isRegister) {
			this.isRegister = isRegister;
		}
	    
	    
}
