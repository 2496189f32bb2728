/*
 * Holds a helper that saves one string as the entire contents of a file.
 */
package com.tordania.syxme.vkmp.space;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class SumFile {
    /**
     * Overwrites metadata_cache with the UTF-8 bytes of filename. Returns true only if the write,
     * flush and close all finish; otherwise it prints the exception and returns false.
     */
    private boolean metadata_chache_write(String filename, File metadata_cache){
        Boolean write = false;
        BufferedOutputStream reader = null;
        try {

            reader = new BufferedOutputStream(new FileOutputStream(metadata_cache));
            reader.write(filename.getBytes(StandardCharsets.UTF_8));
            reader.flush();
            reader.close();
            write = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return write;
    }

}
