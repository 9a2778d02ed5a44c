// Stand-in for Google+ Person (com.google.android.gms.plus.model.people), which is not served here.
package com.google.android.gms.plus.model.people;

public interface Person {

    interface Name {
        String getGivenName();
    }

    interface Image {
        String getUrl();
    }

    String getNickname();

    Name getName();

    String getDisplayName();

    boolean hasImage();

    Image getImage();
}
