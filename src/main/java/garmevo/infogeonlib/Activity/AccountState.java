package garmevo.infogeonlib.Activity;

/**
 * Set when an account is saved, so account lists know to reload.
 */
public class AccountState {

    public static boolean changed = false;
}
