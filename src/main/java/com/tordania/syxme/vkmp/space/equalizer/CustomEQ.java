/*
 * Keeps a list of CustomEQItem entries keyed by their s string, each holding a q string. getByCid
 * looks up q, save inserts or overwrites an entry, and remove deletes one. When a scan reaches an
 * entry whose key is null, the method removes it and restarts itself from the front, so equals is
 * never called on a null key.
 */
package com.tordania.syxme.vkmp.space.equalizer;

import java.util.ArrayList;

public class CustomEQ {

    public ArrayList<CustomEQItem> array = new ArrayList<>();

    public CustomEQ()
    {

    }

    public String getByCid(String cid)
    {
        System.out.println("CID:" + cid);
        for(int i =0;i<array.size();i++){

            if(array.get(i).s == null){
                array.remove(i);
                return getByCid(cid);
            }

            if(array.get(i).s.equals(cid)){
                return array.get(i).q;
            }

        }

        return null;
    }

    public void save(CustomEQItem EQItem)
    {
        Boolean isFounded  = false;
        for(int i =0;i<array.size();i++){

            if(array.get(i).s == null){
                array.remove(i);
                save(EQItem);
                return;
            }

            // Only the first entry with an equal key is updated. When none matches, the given item
            // itself is appended.
            if(array.get(i).s.equals(EQItem.s)){
                isFounded = true;
                array.get(i).q = EQItem.q;
                break;
            }

        }

        if(!isFounded)
        array.add(EQItem);

    }

    public void remove(String cid) {

        for (int i =0;i<array.size();i++){

            if(array.get(i).s == null){
                array.remove(i);
                remove(cid);
                break;
            }

            if(array.get(i).s.equals(cid)){
                array.remove(i);
                break;
            }

        }

    }
}
