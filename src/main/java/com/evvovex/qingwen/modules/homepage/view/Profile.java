/*
 * Carries a user's profile as public string fields, including head and cover pictures, contact
 * details, area, company and position, all set through the one constructor.
 */
package com.evvovex.qingwen.modules.homepage.view;

import java.io.Serializable;

/**
 * It implements Serializable without declaring a serialVersionUID, so the serialized form's
 * version follows the class's fields.
 */
public class Profile  implements Serializable {
	public String headpic;
	public String username;
	public String area;
	public String areaname;
	public String userid;
	public String gender;
	public String company;
	public String position;
	
	public String email;
	public String nickname;
	public String coverpic;
	 public String phone;

	/**
	 * Parameters are all Strings taken in field order, so swapped arguments are not caught by the
	 * compiler.
	 */
	public Profile(String headpic, String username, String area,
			String areaname, String userid, String gender, String company,
			String position, String email, String nickname, String coverpic,
			String phone) {
		super();
		this.headpic = headpic;
		this.username = username;
		this.area = area;
		this.areaname = areaname;
		this.userid = userid;
		this.gender = gender;
		this.company = company;
		this.position = position;
		this.email = email;
		this.nickname = nickname;
		this.coverpic = coverpic;
		this.phone = phone;
	}

	

}
