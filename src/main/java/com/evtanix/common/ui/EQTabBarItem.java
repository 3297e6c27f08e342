/*
 * Holds one tab bar entry's title, image name and id, which only the three-argument constructor
 * sets. The no-argument constructor leaves them null, null and 0, and nothing here can change
 * them.
 */
package com.evtanix.common.ui;

/**
 * TabBar组件的每个Item对象
 * 
 */
public class EQTabBarItem {

    // item的标题显示
    private String title;
    // item的图标
    private String imageName;
    // item的id
    private int id;

    public EQTabBarItem() {

    }

    public EQTabBarItem(String title, String imageName, int id) {
        this.title = title;
        this.imageName = imageName;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }

    public int getId() {
        return id;
    }
}
