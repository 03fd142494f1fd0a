/*
 * Holds search criteria for finding users by location: keyword, city and district names and codes,
 * address, landmark, sex and age range. Text fields start as "" and coded fields as "-1". The
 * setters for the codes, sex and ages turn an empty string into "-1". All other values, including
 * null, are stored as given.
 */
package com.obletec.bplusc.presenter.model;

public class SearchUserByLBSInfo {
    private String keyword; // 查询关键字
    private String cityName; // 城市名称
    private String cityCode; // 城市区域码
    private String district; // 区县名称
    private String districtCode; // 区域码
    private String address; // 详细地址
    private String landmark; // 地标
    private String sex; // 性别
    private String age; // 年龄
    private String minAge; // 最低年龄
    private String maxAge; // 最高年龄

    public SearchUserByLBSInfo() {
        this.keyword = "";
        this.cityName = "";
        this.cityCode = "-1";
        this.district = "";
        this.districtCode = "-1";
        this.address = "";
        this.landmark = "";
        this.sex = "-1";
        this.age = "-1";
        this.minAge = "-1";
        this.maxAge = "-1";

    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Example: setCityCode("") stores "-1", while setCityCode(null) stores null, because only the
     * empty string is replaced.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
        if ("".equals(cityCode)) {
            this.cityCode = "-1";
        }
    }

    /**
     * Free-text setters such as this one keep "" and null as they are.
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
        if ("".equals(districtCode)) {
            this.districtCode = "-1";
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setSex(String sex) {
        this.sex = sex;
        if ("".equals(sex)) {
            this.sex = "-1";
        }
    }

    public void setAge(String age) {
        this.age = age;
        if ("".equals(age)) {
            this.age = "-1";
        }

    }

    /**
     * Ages are kept as strings and never compared, so a minAge above maxAge is accepted.
     */
    public void setMinAge(String minAge) {
        this.minAge = minAge;
        if ("".equals(minAge)) {
            this.minAge = "-1";
        }
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
        if ("".equals(maxAge)) {
            this.maxAge = "-1";
        }
    }
}
