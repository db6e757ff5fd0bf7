package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class QrcodeWork implements Serializable {
	public String data;
}
