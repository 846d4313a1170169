/*
 * Mutable bean for a mall entry in hot-search results, marked with the HotSearchFlag interface
 * like HotSearchUserItem.
 */
package com.seldalor.search.entity;

public class HotSearchMallItem implements HotSearchFlag {
    private String MallID;
    private String MallPicture;
    private String MallName;
	private String MemberID;

	public String getMemberID(){
		return MemberID;
	}

	public void setMemberID(String memberID){
		MemberID = memberID;
	}

	public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getMallPicture() {
        return MallPicture;
    }

    public void setMallPicture(String mallpicture) {
        MallPicture = mallpicture;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallname) {
        MallName = mallname;
    }

    @Override
    public String toString() {
        return "HotSearchMallItem [MallID=" + MallID + ", MallPicture=" + MallPicture + ", MallName=" + MallName + "]";
    }
}
