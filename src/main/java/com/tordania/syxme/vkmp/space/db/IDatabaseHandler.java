/*
 * Operations for the audio store, covering inserting, reading, counting and deleting tracks;
 * DatabaseHandler implements them.
 */
package com.tordania.syxme.vkmp.space.db;

import com.tordania.syxme.vkmp.space.PlayListField;

import java.util.List;

public interface IDatabaseHandler {


    /**
     * Returns the new row id.
     */
    public int pushAudio(PlayListField playListfield, int idSource);

    public PlayListField getAudio(int id);

    public List<PlayListField> getAllAudio();
    public List<PlayListField> getAllCachedAudios();
    public int updateContact(PlayListField contact);

    public void deleteContact(PlayListField contact);

    public int getContactsCount();

    public void deleteAll();

}
