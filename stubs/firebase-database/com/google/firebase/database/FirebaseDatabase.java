// Stand-in for Firebase Realtime Database: one tree per process, kept on the backend stand-in when infocapture.server is set.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final LocalTree tree = new LocalTree();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
