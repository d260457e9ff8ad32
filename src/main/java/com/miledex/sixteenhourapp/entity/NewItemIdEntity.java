/*
 * Pairs an item name with a key string, each with its own getter and setter; the keyId field is
 * declared after its accessors.
 */
package com.miledex.sixteenhourapp.entity;

public class NewItemIdEntity {
    private String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    private String keyId;
}
