package app.catalog;

import androidx.lifecycle.i0_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * One catalog section. Blocks keep their JSON order, and the list is empty when "blocks" is
 * absent.
 */
public final class Section {
   public final String title;
   public final String heading;
   public final String nextFrom;

   public final ArrayList<Block> blocks = new ArrayList<>();

   public Section(JSONObject json) throws JSONException {

       i0_2.g(json, "id", "");

       String title = i0_2.g(json, "title", "");
       this.title = title;
       String heading = i0_2.g(json, "title", "");
       this.heading = heading;
       String nextFrom = i0_2.g(json, "next_from", "");
       this.nextFrom = nextFrom;

       // A block that fails to parse throws and aborts the whole section.
       if (json.has("blocks")) {
           JSONArray blocks = json.getJSONArray("blocks");
           int i = 0;

           int count;
           for(count = blocks.length(); i < count; ++i) {
               JSONObject jsonBlock = blocks.getJSONObject(i);
               Preconditions.checkNotNull(jsonBlock);

               Block block = new Block(jsonBlock);
               this.blocks.add(block);
           }
       }
   }
}
