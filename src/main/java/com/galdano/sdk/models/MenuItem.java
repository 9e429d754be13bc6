package com.galdano.sdk.models;

/**
 * An entry of the drawer menu. Built-in entries are built locally with negative ids and an icon;
 * dynamic ones come from the server with a menuType (0 app, 1 web, 2 deeplink) and a link.
 */
public class MenuItem extends BaseModel {
    private int id;
    private int icon;
    private String text;
    private int menuType;
    private String link;

    public MenuItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getMenuType() {
        return menuType;
    }

    public String getLink() {
        return link;
    }
}
