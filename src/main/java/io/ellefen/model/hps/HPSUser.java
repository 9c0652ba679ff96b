/*
 * Server user record parsed by Gson and also cached as the current user, which the app edits in
 * place and then stores back. memberType becomes "MEMBER" after a purchase, and expGroup selects
 * the pay gate SKU combination. gender and target are set after onboarding and feed the search
 * index path, while location, photos and likesYou feed UserUI.
 */
package io.ellefen.model.hps;

import java.util.List;

public class HPSUser {

    private String userId;
    private String memberType;
    private int expGroup;
    private String gender;
    private String target;
    private String status;
    private boolean mapVisible;
    private boolean searchVisible;
    /**
     * Null when unknown; UserUI then leaves the distance null.
     */
    private UsersLocation location;
    /**
     * May be null when the server omits it; UserUI substitutes an empty list.
     */
    private List<HPSPhoto> photos;
    private String slogan;
    private HPSVideo video;
    private boolean likesYou;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public int getExpGroup() {
        return expGroup;
    }

    public void setExpGroup(int expGroup) {
        this.expGroup = expGroup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMapVisible(boolean mapVisible) {
        this.mapVisible = mapVisible;
    }

    public void setSearchVisible(boolean searchVisible) {
        this.searchVisible = searchVisible;
    }

    public UsersLocation getLocation() {
        return location;
    }

    public void setLocation(UsersLocation location) {
        this.location = location;
    }

    public List<HPSPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<HPSPhoto> photos) {
        this.photos = photos;
    }

    public String getSlogan() {
        return slogan;
    }

    public HPSVideo getVideo() {
        return video;
    }

    public boolean isLikesYou() {
        return likesYou;
    }
}
