/*
 * Orders MailExchanger records by preference, so a sort puts the lowest value first, for example
 * 10 before 20.
 */
package com.elrorio.inet.dns.record;

import java.util.Comparator;

public class MailExchangerComparator implements Comparator {

    /**
     * Orders mail exchangers by ascending preference.
     */
    public int compare(Object obj1, Object obj2){
        if ((obj1 instanceof MailExchanger) &&
            (obj2 instanceof MailExchanger)) {
            MailExchanger mx1 =(MailExchanger)obj1;
            MailExchanger mx2 =(MailExchanger)obj2;

            if (mx1.getPreference() < mx2.getPreference()){
                return -1;
            }else if (mx1.getPreference() > mx2.getPreference()){
                return 1;
            }else{
                return 0;
            }
        }
        else {
            // A pair where either object is not a MailExchanger compares as equal, so such
            // elements get no defined order.
            return 0;
        }
    }

}
