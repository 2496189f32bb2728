/*
 * Builds one catalog section from JSON. It reads the title, stores the url value as heading, keeps
 * the next_from cursor, and creates one Block for each entry of the blocks array, in array order.
 * Catalog's getNextFrom reads nextFrom from the current section.
 */
package app.catalog;

import app.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

public final class Section {
   public final String title;
   public final String heading;
   public final String nextFrom;

   public final ArrayList<Block> blocks = new ArrayList<>();

   public Section(JSONObject json) throws JSONException {

       JsonUtil.getString(json, "id", "");

       String title = JsonUtil.getString(json, "title", "");
       this.title = title;
       String heading = JsonUtil.getString(json, "url", "");
       this.heading = heading;
       String nextFrom = JsonUtil.getString(json, "next_from", "");
       this.nextFrom = nextFrom;

       if (json.has("blocks")) {
           JSONArray blocks = json.getJSONArray("blocks");
           int i = 0;

           int count;
           for(count = blocks.length(); i < count; ++i) {
               JSONObject jsonBlock = blocks.getJSONObject(i);
               Preconditions.checkNotNull(jsonBlock);

               // If a block throws JSONException, the exception leaves this constructor, so no
               // partly built section is returned.
               Block block = new Block(jsonBlock);
               this.blocks.add(block);
           }
       }
   }
}
