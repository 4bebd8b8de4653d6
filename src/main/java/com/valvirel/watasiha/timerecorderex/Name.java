/*
 * Returns arg unchanged when items lacks it; otherwise it returns the first of arg+"1", arg+"2", …
 * not in items. For example, "a" with ["a","a1"] gives "a2".
 */
package com.valvirel.watasiha.timerecorderex;

import java.util.List;

class Name {
    static String addNumberToArgIfListContainsArg(String arg,List<String> items){
        int num = 1;
        String ret = arg;

        boolean contained = items.contains(arg);
        while (contained) {
            ret = arg + num;
            num++;

            contained = items.contains(ret);
        }
        return ret;
    }
}
