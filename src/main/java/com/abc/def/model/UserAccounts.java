/*
 * Keeps an ordered list of saved UserAccount entries with the newest added at the front. Lookup
 * and removal go through LinkedList, which relies on UserAccount.equals. Adding never checks for
 * duplicates.
 */
package com.abc.def.model;

import java.util.LinkedList;

public class UserAccounts {

    public LinkedList<UserAccount> accounts = new LinkedList<UserAccount>();

    public void addFirst(UserAccount account) {
        accounts.addFirst(account);
    }

    public LinkedList<UserAccount> getAccounts() {
        return accounts;
    }

    /**
     * Matches by UserAccount.equals, so an entry differing only in floatModel still counts as
     * contained.
     */
    public boolean isContain(UserAccount account) {
        return accounts.contains(account);
    }

    public boolean remove(UserAccount user) {
        return accounts.remove(user);
    }

    /**
     * Replaces the list reference itself, so later changes through either reference affect the
     * same list.
     */
    public void setAccounts(LinkedList<UserAccount> accounts) {
        this.accounts = accounts;
    }

    public int size() {
        return accounts.size();
    }
}
