package com.premium;

/**
 * Stand-in for the VIP status service: nobody is VIP here; only a test's own call to setVip changes that.
 */
public class VipStatus {
	private static final VipStatus instance = new VipStatus();
	private boolean vip;

	public static VipStatus getInstance() {
		return instance;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
