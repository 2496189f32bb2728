/*
 * Pairs a key string s with its value q for CustomEQ.
 */
package com.tordania.syxme.vkmp.space.equalizer;

public class CustomEQItem {

    public String s;
    public String q;

    public CustomEQItem(String s,String q){
        this.s = s;
        this.q = q;
    }
}
