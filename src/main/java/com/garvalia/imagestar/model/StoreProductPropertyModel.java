/*
 * Product property record of five strings with value-based equals and hashCode, so equal records
 * match as keys in hash-based sets and maps. A copy constructor duplicates an existing record.
 */
package com.garvalia.imagestar.model;

public class StoreProductPropertyModel {
    public String spc_id;
    public String text;
    public String id;
    public String name;
    public String img;

    public StoreProductPropertyModel(String spc_id, String text, String id, String name, String img) {
        this.spc_id = spc_id;
        this.text = text;
        this.id = id;
        this.name = name;
        this.img = img;
    }

    /**
     * Copies the five string references, and since strings are immutable the copy shares nothing
     * mutable. A null model throws NullPointerException.
     */
    public StoreProductPropertyModel(StoreProductPropertyModel model) {
        spc_id = model.spc_id;
        text = model.text;
        id = model.id;
        name = model.name;
        img = model.img;
    }

    /*
     *  @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds in the same five fields that equals compares, with null counting as 0. With all
        // fields null the steps run 31, 961, 29791, 923521 and 28629151, which is 31 to the fifth
        // power.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((spc_id == null) ? 0 : spc_id.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((img == null) ? 0 : img.hashCode());
        return result;
    }

    /*
     *  @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance even
        // when all five fields agree.
        if (getClass() != obj.getClass()) {
            return false;
        }
        StoreProductPropertyModel other = (StoreProductPropertyModel) obj;
        // compareStringVar makes each field check null-safe: two nulls match, while null and
        // non-null do not.
        if (!compareStringVar(spc_id, other.spc_id)) {
            return false;
        }
        if (!compareStringVar(text, other.text)) {
            return false;
        }
        if (!compareStringVar(id, other.id)) {
            return false;
        }
        if (!compareStringVar(name, other.name)) {
            return false;
        }
        if (!compareStringVar(img, other.img)) {
            return false;
        }

        return true;
    }

    /** compare two String strings
     * @param s1 first string
     * @param s2 second string
     * @return boolean if equals true, else false
     */
    private boolean compareStringVar(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }
}
