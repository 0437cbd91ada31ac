/*
 * Holds a company name and logo together with two nested lists, category entries and news entries,
 * each described by its own static nested class. Unlike the plain holders beside it, its getters
 * turn a null string into "" and a null list into an empty list, so callers can read values
 * without null checks. Setters store whatever they are given, null included.
 */
package com.obtavel.xinghe.main.model;

import java.util.ArrayList;
import java.util.List;

public class MainModuleBean {

    private String Company;//名字
    private String Logo;//图标
    private List<PersonalCateBean> PersonalCate;  //商家分类（项目）
    private List<ShopNewsBean> ShopNews;  //图文

    public String getCompany() {
        return Company == null ? "" : Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getLogo() {
        return Logo == null ? "" : Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * When the field is null, a fresh ArrayList is returned but not stored, so items added to it
     * are lost. Once a list has been set, the stored list itself is returned and changes to it
     * persist.
     */
    public List<PersonalCateBean> getPersonalCate() {
        return PersonalCate == null ? new ArrayList<PersonalCateBean>() : PersonalCate;
    }

    public void setPersonalCate(List<PersonalCateBean> personalCate) {
        PersonalCate = personalCate;
    }

    public List<ShopNewsBean> getShopNews() {
        return ShopNews == null ? new ArrayList<ShopNewsBean>() : ShopNews;
    }

    public void setShopNews(List<ShopNewsBean> shopNews) {
        ShopNews = shopNews;
    }

    public static class PersonalCateBean {

        private String Image;
        private String CategoryName;
        private String CategoryId;

        public String getImage() {
            return Image == null ? "" : Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getCategoryName() {
            return CategoryName == null ? "" : CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public String getCategoryId() {
            return CategoryId == null ? "" : CategoryId;
        }

        public void setCategoryId(String categoryId) {
            CategoryId = categoryId;
        }
    }

    public static class ShopNewsBean {

        private String Title;
        private String Content;
        private String UserSN_S;
        /**
         * Id is a primitive int, so it has no null state and reads 0 until set, unlike the string
         * fields whose getters replace null with "".
         */
        private int Id;
        private String DateAdded;

        public String getTitle() {
            return Title == null ? "" : Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content == null ? "" : Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getUserSN_S() {
            return UserSN_S == null ? "" : UserSN_S;
        }

        public void setUserSN_S(String userSN_S) {
            UserSN_S = userSN_S;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        /**
         * The date stays a string, so no parsing or validation happens here.
         */
        public String getDateAdded() {
            return DateAdded == null ? "" : DateAdded;
        }

        public void setDateAdded(String dateAdded) {
            DateAdded = dateAdded;
        }
    }
}
