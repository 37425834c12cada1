package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WAFBPaging implements Parcelable {
    private String before;
    private String after;
    private String previous;
    private String next;

    /**
     * Reads the four strings in the exact order writeToParcel writes them; changing one order
     * alone swaps the cursors.
     */
    private WAFBPaging(Parcel in) {
        this.before = in.readString();
        this.after = in.readString();
        this.previous = in.readString();
        this.next = in.readString();
    }

    public String getAfter()
    {
        return this.after;
    }

    public void setBefore(String before)
    {
        this.before = before;
    }

    public void setNext(String next)
    {
        this.next = next;
    }

    public void setPrevious(String previous)
    {
        this.previous = previous;
    }

    public String toString() {
        return "WAFBPaging{before='" + this.before + '\'' + ", after='" + this.after + '\'' + ", previous='" + this.previous + '\'' + ", next='" + this.next + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.before);
        dest.writeString(this.after);
        dest.writeString(this.previous);
        dest.writeString(this.next);
    }

    public int describeContents() {
        return 0;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public boolean hasNext() {
        // A null or an empty next link both mean there is no further page.
        return (this.next != null) && (!"".equals(this.next));
    }

    public WAFBPaging() {
    }

    /**
     * Android rebuilds a WAFBPaging from a parcel through this field, which must be named CREATOR.
     */
    public static final Parcelable.Creator<WAFBPaging> CREATOR = new Parcelable.Creator() {
        public WAFBPaging createFromParcel(Parcel source) {
            return new WAFBPaging(source);
        }

        public WAFBPaging[] newArray(int size) {
            return new WAFBPaging[size];
        }
    };
}
