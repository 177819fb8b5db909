/*
 * Holds the thirteen category names, in the order ThirdActivity numbers them from 0 to 12.
 */
package com.mivalix.ad.say_it_else_do_it;

public class dataClass {

    String[] category = {"Friends", "Girls", "Guys", "Fun", "Interesting", "Kids", "College Students", "Teens", "Party", "Funny truth", "Dirty", "Lovers", "Married"};

}
