/*
 * Serializable holder of a user's profile as public string fields; the fixed serialVersionUID lets
 * earlier serialized copies still deserialize while the fields stay compatible.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;

public class UserInfoModel implements Serializable{
	public static final long serialVersionUID = 1L;

	public String idcardno;
	public String email;
	public String personid;
	public String areacode;
   
    public String account;
    public String fnascount;
    public String comeFrom;//用户来源

     
    public String gender;//":"M",
    public String mobnum;
    public String orgaid;
    public String tgcticket;
    
     
    public String isleader;//":"0",
    
    public String name;
    public String birthday;
    public String usertype;//":"B",
    public String isfamousteacher;
}
