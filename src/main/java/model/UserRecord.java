/*
 * Holds a user's details, all seven set in the constructor and exposed through getters with no
 * setters. Equality and hashing use uid alone, so sets and maps treat records with the same uid as
 * one.
 */
package model;

import java.io.Serializable;
import java.util.Objects;

public class UserRecord implements Serializable {

    private String email;
    private String group;
    private String mobile;
    private String name;
    private String role;
    private String status;
    private String uid;

    public UserRecord(String name, String uid, String mobile, String email, String group, String role, String status) {
        this.name = name;
        this.uid = uid;
        this.mobile = mobile;
        this.email = email;
        this.group = group;
        this.role = role;
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public String getGroup() {
        return group;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserRecord)) {
            return false;
        }
        // Only uid is compared, so two records with the same uid but different names or roles are
        // equal, and two records with null uid are equal too.
        return Objects.equals(uid, ((UserRecord) o).uid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uid only; a null uid hashes to 0.
        return Objects.hashCode(uid);
    }
}
