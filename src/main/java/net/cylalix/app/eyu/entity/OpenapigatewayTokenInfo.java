package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class OpenapigatewayTokenInfo implements Serializable {
	private boolean valid;
	private String accessToken;

	public boolean isValid() {
		return valid;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
