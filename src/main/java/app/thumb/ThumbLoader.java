/*
 * Keeps a disk cache of JPEG thumbnails keyed by owner id, each saved as the id plus .jpg in a
 * big_thumbs folder under the AppStorage directory, along with a map from file name to absolute
 * path. The constructor resolves that folder and fills the map from files already there. isFound
 * and getBitmap read only the map. setBitmap evicts one entry when the map is over its limit,
 * writes the JPEG and records it.
 */
package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.prefs.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThumbLoader {

    private int MAX_FILES = 60;
    private Context ctx;
    private File location;

    public Map<String,String> files = Collections.synchronizedMap(new  HashMap<String,String>());

    public boolean enabled = true;

    public ThumbLoader(Context ctx, int maxItems) {
        this.MAX_FILES = maxItems;
        this.files = new HashMap<>();
        this.ctx = ctx;
        // If resolving the folder throws, location() turns enabled off and returns null, so the
        // scan is skipped and the map stays empty.
        location = location();
        if(location != null) {
            scan_dir();
        }

    }

    private void scan_dir() {
        try {

            for (File file : this.location.listFiles()) {
                // Accepts any name containing .jpg, not only names ending in it; the file name
                // itself becomes the map key.
                if (file.getName().contains(".jpg")) {
                    String filname = file.getName();
                    this.files.put(filname, file.getAbsolutePath());
                }
            }
        }catch (Exception e){

        }
    }

    public Boolean isFound(String owner_id){
        return this.files.containsKey(owner_id + ".jpg");
    }

    public Bitmap getBitmap(String owner_id){
        // When enabled is false, every read and write is a no-op.
        if(!this.enabled) return null;
        String key = owner_id + ".jpg";
        if(this.files.containsKey(key)) {
            return BitmapFactory.decodeFile(this.files.get(key));
        }
        return null;
    }

    public void setBitmap(String owner_id,Bitmap bmp){
        if(!this.enabled) return;
        check_space();
        String key = owner_id + ".jpg";
        File input = new File(this.location, key);
        try (FileOutputStream out = new FileOutputStream(input)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
            this.files.put(key,input.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // a big cover that arrived for key
    public void onImageLoaded(Bitmap bmp, String owner_id) {
        setBitmap(owner_id, bmp);
    }

    public void setBitmapSmall(String owner_id,Bitmap bmp){
        if(!this.enabled) return;
        // Saved as _vk_ plus the owner id, with no extension, at quality 100 in the thumbs folder;
        // it is not added to the map and check_space never evicts it.
        File input = new File(this.locationSmall(), "_vk_" + owner_id);
        try (FileOutputStream out = new FileOutputStream(input)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    private void check_space(){
        // The check runs before the put, so with a limit of 60 the map grows to 61 entries. After
        // that, each write of a new key evicts one entry and brings the map back to 61.
        if(this.files.size() > this.MAX_FILES){
            // This is the first key in the HashMap's iteration order, which has nothing to do with
            // a file's age or insertion order.
            String key = this.files.keySet().toArray()[0].toString();//get file name
            System.out.println(key);
            File file = new File(this.location, key);
            file.delete();
            this.files.remove(key);
        }
    }



    private File location(){
        try {
            File directory = new File(AppStorage.getStorageDir(this.ctx), "big_thumbs");
            if (!directory.exists()) {
                directory.mkdir();
            }
            System.out.println(directory.getAbsolutePath());
            return directory;
        }catch (Exception e){
            this.enabled = false;
        }
        return null;
    }

    private File locationSmall(){

        File directory = new File(AppStorage.getStorageDir(this.ctx), "thumbs");
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }


}
