/*
 * Scores how alike two strings are by Jaccard similarity over their sets of distinct characters:
 * the count of shared characters divided by the count of all distinct characters in either string,
 * from 0.0 to 1.0.
 */
package com.fenvolin.common.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Jaccard
 */

public class StringSimilarity {
    public static double jaccardSimilarity(String s1, String s2) {
        Set<Character> set1 = new HashSet<>();
        Set<Character> set2 = new HashSet<>();
        for (char ch : s1.toCharArray()) {
            set1.add(ch);
        }
        for (char ch : s2.toCharArray()) {
            set2.add(ch);
        }
        Set<Character> intersection = new HashSet<>(set1);
        intersection.retainAll(set2);
        // For "abc" and "bcd": intersection {b,c} is 2, union 3 + 3 - 2 = 4, result 0.5. If both
        // strings are empty, the double division 0/0 gives NaN.
        int unionSize = new HashSet<>(set1).size() + new HashSet<>(set2).size() - intersection.size();
        return (double) intersection.size() / unionSize;
    }
}
