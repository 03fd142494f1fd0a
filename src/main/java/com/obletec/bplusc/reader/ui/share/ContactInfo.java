package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个联系人电话：姓名、号码、头像ID，以及是否最近联系人、是否已选中
 */
public class ContactInfo implements Parcelable
{
    private String name;

    private String phone;

    private String photoId;

    private boolean recent;

    private boolean checked;

    /**
     * Fields start as null and false until the setters fill them.
     */
    public ContactInfo(Context context)
    {
    }

    private ContactInfo(Parcel in)
    {
        // Reads must follow writeToParcel's order exactly: name, phone, photoId, recent, checked.
        name = in.readString();
        phone = in.readString();
        photoId = in.readString();
        // Booleans are written as 1 or 0, and any value other than 1 reads as false.
        recent = in.readInt() == 1;
        checked = in.readInt() == 1;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

    public boolean isRecent()
    {
        return recent;
    }

    public void setRecent(boolean recent)
    {
        this.recent = recent;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    @Override
    public int describeContents()
    {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(name);
        out.writeString(phone);
        out.writeString(photoId);
        out.writeInt(recent ? 1 : 0);
        out.writeInt(checked ? 1 : 0);
    }

    /**
     * Required so ContactsActivity can read lists of these back with getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>()
    {
        public ContactInfo createFromParcel(Parcel in)
        {
            return new ContactInfo(in);
        }

        public ContactInfo[] newArray(int size)
        {
            return new ContactInfo[size];
        }
    };
}
