package ru.fendavex.callnotelite.database.models;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A contact that notes belong to: a phone contact (lookup id and key set) or one kept only by the
 * app. The numbers are stored as one text column so that ContactDao can search them with LIKE.
 */
@ToString
@DatabaseTable(tableName = "contact")
public class Contact implements Serializable {
    /**
     * Numbers are joined with no spaces: ["123", "456"] is stored as "123,456". A number holding a
     * comma reads back as two.
     */
    private static final String NUMBERS_SEPARATOR = ",";

    public static final Comparator<Contact> sNameComparator = new Comparator<Contact>() {
        @Override
        public int compare(Contact lhs, Contact rhs) {
            // String.valueOf turns a null name into "null", so such contacts sort as that text
            // instead of throwing.
            return String.valueOf(lhs.getName()).compareToIgnoreCase(String.valueOf(rhs.getName()));
        }
    };

    /**
     * The primary key is set from outside; the constructors here leave it null.
     */
    @Getter @Setter
    @DatabaseField(id = true)
    private String id;

    @Getter @Setter
    @DatabaseField
    private Long lookupId;

    @Getter @Setter
    @DatabaseField(columnName = "lookup_key")
    private String lookupKey;

    @Getter @Setter
    @DatabaseField
    private String name;

    @DatabaseField
    private String numbers;

    @Getter @Setter
    @DatabaseField
    private String company;

    @Getter @Setter
    @DatabaseField
    private String profession;

    @Getter @Setter
    @DatabaseField
    private String address;

    @DatabaseField
    private String photo;

    @Getter @Setter
    @DatabaseField
    private int status;

    @Getter @Setter
    @DatabaseField
    private boolean dirty;

    @Getter @Setter
    @DatabaseField
    private long timestamp;

    public Contact() {
    }

    public Contact(Long lookupId, String lookupKey, String name, Uri photo) {
        this.lookupId = lookupId;
        this.lookupKey = lookupKey;
        this.name = name;
        this.photo = (photo != null) ? photo.toString() : null;
    }

    /**
     * A null number leaves numbers null, which getNumbers reads as an empty list.
     */
    public Contact(long lookupId, String lookupKey, String number) {
        this.lookupId = lookupId;
        this.lookupKey = lookupKey;
        if (number != null) {
            setNumbers(Arrays.asList(number));
        }
    }

    public Contact(String name, String number) {
        this.name = name;
        setNumbers(Arrays.asList(number));
    }

    /**
     * A contact that is not stored yet, known only by the number of a call.
     */
    public static Contact createByNumber(String number) {
        // Name and number are the same string; id, lookup key and timestamp stay unset, so the
        // contact is raw and not global.
        return new Contact(number, number);
    }

    public List<String> getNumbers() {
        // A new list on every call, so edits reach the contact only through setNumbers. Null or
        // empty text gives an empty list; "123,456" gives [123, 456].
        return TextUtils.isEmpty(numbers) ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(numbers.split(NUMBERS_SEPARATOR)));
    }

    public void setNumbers(List<String> numbers) {
        // An empty list is stored as empty text, which getNumbers reads back as an empty list.
        this.numbers = TextUtils.join(NUMBERS_SEPARATOR, numbers);
    }

    public Uri getPhotoUri() {
        return (photo != null) ? Uri.parse(photo) : null;
    }

    /**
     * True for a contact of the phone's address book.
     */
    public boolean isGlobal() {
        return lookupKey != null;
    }

    /**
     * True until the app stores the contact: each save marks it dirty and a sync gives it a
     * timestamp. An id alone is no proof: ContactDao.refreshId gives one before the save.
     */
    public boolean isRaw() {
        return !dirty && timestamp == 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id only: a contact without id equals nothing, not even itself, which is
        // why NotificationHelper compares numbers for those.
        return o instanceof Contact && id != null && id.equals(((Contact) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: every contact without id hashes to 0.
        return (id != null) ? id.hashCode() : 0;
    }
}
