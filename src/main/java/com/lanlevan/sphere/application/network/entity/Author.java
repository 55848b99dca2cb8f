/*
 * Serializable holder for an author's profile fields and whether the current user follows them,
 * filled through plain setters and read through matching getters.
 */
package com.lanlevan.sphere.application.network.entity;

import java.io.Serializable;

public class Author implements Serializable{
	
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -635362676585858536L;
	private String nickname;
    private String domainname;
    private String headphoto;
    private String personalinfo;
    private String sex;
    private String address;
    
    /**
     * Defaults to false until set; its getter is getIs_follow rather than an is-prefixed name.
     */
    private boolean  is_follow;
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setDomainname(String domainname) {
		this.domainname = domainname;
	}
	public String getDomainname() {
		return domainname;
	}
	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
	public String getHeadphoto() {
		return headphoto;
	}
	public void setPersonalinfo(String personalinfo) {
		this.personalinfo = personalinfo;
	}
	public String getPersonalinfo() {
		return personalinfo;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}
	public boolean getIs_follow() {
		return is_follow;
	}
    
    
    
}
