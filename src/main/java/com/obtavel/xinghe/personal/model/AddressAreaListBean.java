/*
 * Holds one area record as two integer codes and a name; setters store any value unchecked, and
 * unset ints read as 0.
 */
package com.obtavel.xinghe.personal.model;

public class AddressAreaListBean {

    private int Code;
    private String Name;
    private int PCode;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getPCode() {
        return PCode;
    }

    public void setPCode(int PCode) {
        this.PCode = PCode;
    }
}
