/*
 * Parses an HLS media playlist into segments, each with a duration, a URL part and a flag that
 * says whether it needs decrypting, and serves them one at a time through the cursor tsIndex. The
 * constructor runs a state machine over the lines. It waits for the first #EXT-X-KEY, then cycles
 * through #EXTINF, the segment line and the tag after it. Segment URLs are rebuilt from the key
 * URL's prefix and extra query. The public bitrate field turns byte positions into seconds and
 * segment indexes for seeking.
 */
package com.tordania.syxme.vkmp.space.hls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MU3Parser {

    class TSItem{
        public float seconds = 0;
        public String url = "";
        public boolean isNeedDecode = false;

        public TSItem(){

        }
    }

    private static final String EXT_X_KEY = "#EXT-X-KEY";
    private static final String EXTINF = "#EXTINF";

    BufferedReader reader;


    private int STEEP_READ_KEY = 0;
    private int STEEP_READ_EXTINF = 1;
    private int STEEP_READ_TS = 2;
    private int STEEP_READ_XKEY_OR_EXTIFN = 3;
    private int steep = STEEP_READ_KEY;

    public String keyUrl = "";

    String domain = "",extra = "";

    /**
     * This is the decrypt flag the next completed segment receives. A later #EXT-X-KEY changes it
     * only for segments after the one just read.
     */
    Boolean lastDecodeMethod = true;

    KeepAliveRequest keepAliveRequest = null;

    int ts_length = 185;

    public int bitrate = 0;

    int tsIndex = 0;

    int audioSize = 0;

    ArrayList<TSItem> tsItems = new ArrayList<>();

    float maxTimeSeconds = 0;

    public String uHash = "";

    public String decryptKey = "";

    public MU3Parser(String m3u8,String audioUrl){

        uHash = md5(audioUrl);

        reader = new BufferedReader(new StringReader(m3u8));

        String line = "";
        TSItem tsItem = new TSItem();
        // When isNeedGetLine is false, the current line is replayed in the next state instead of
        // reading a new one.
        boolean isRepeat = true;
        boolean isNeedGetLine = true;

        while (isRepeat) {

            try {

                if(isNeedGetLine){
                    line = reader.readLine();
                    if(line == null){
                        // Without #EXT-X-ENDLIST the last segment read is still kept.
                        if(steep == STEEP_READ_XKEY_OR_EXTIFN){
                            tsItem.isNeedDecode = lastDecodeMethod;
                            tsItems.add(tsItem);
                        }
                        break;
                    }
                }

                if (steep == STEEP_READ_KEY) {

                    if (line.contains(EXT_X_KEY)) {

                        // The URI runs from after URI=" to the end of the line, and the final
                        // character is dropped as the closing quote, so URI must be the tag's last
                        // attribute.
                        keyUrl = line.substring(line.indexOf("URI=\"")+5,line.length()-1);

                        // domain is everything before "key.pub", and extra is the key URL's query
                        // from "?extra=" on. TSChunkGetURL puts both around each segment URL.
                        domain = keyUrl.substring(0,keyUrl.indexOf("key.pub"));

                        if(keyUrl.indexOf("?extra=") > 0)
                        {
                            extra = keyUrl.substring(keyUrl.indexOf("?extra="));
                        }else{
                            extra = "";
                        }

                        steep = STEEP_READ_EXTINF;
                    }

                    isNeedGetLine = true;
                    continue;
                }

                if (steep == STEEP_READ_EXTINF) {

                    if (line.contains(EXTINF)) {

                        // Drops "#EXTINF:" and everything from the comma on. For example,
                        // "#EXTINF:10.000," gives 10.0.
                        tsItem.seconds = Float.parseFloat(line.substring(EXTINF.length()+1,line.indexOf(',')));

                        maxTimeSeconds += tsItem.seconds;

                        steep = STEEP_READ_TS;
                    }

                    isNeedGetLine = true;
                    continue;
                }

                if (steep == STEEP_READ_TS) {

                    if(line.contains(".ts")){

                        //It`s new playlist url with file domain
                        if(line.contains("https")){
                            // Only what follows the URL's path is kept.
                            String juri = new URL(line).getPath();
                            line = line.substring(line.indexOf(juri)+juri.length());
                        }

                        // The segment's own extra query is dropped, since TSChunkGetURL appends
                        // the key's instead. A query that starts at index 0 is left in place.
                        if(line.indexOf("?extra=") >0){
                            tsItem.url = line.substring(0,line.indexOf("?extra="));
                        }else{
                            tsItem.url = line;
                        }

                        steep = STEEP_READ_XKEY_OR_EXTIFN;
                    }

                    isNeedGetLine = true;
                    continue;
                }


                if (steep == STEEP_READ_XKEY_OR_EXTIFN) {

                    //Check tag is xkey
                    if (line.contains(EXT_X_KEY)) {
                        // The segment just read keeps the previous flag. METHOD=NONE turns
                        // decrypting off for the segments that follow, and any other key turns it
                        // on.
                        if(line.contains("METHOD=NONE")){
                            tsItem.isNeedDecode = lastDecodeMethod;
                            lastDecodeMethod = false;
                        }else{
                            tsItem.isNeedDecode = lastDecodeMethod;
                            lastDecodeMethod = true;
                        }
                        isNeedGetLine = true;
                        steep = STEEP_READ_EXTINF;
                    } else if(line.contains("#EXT-X-ENDLIST") || line.contains("#EXT-X-END")) {
                        tsItem.isNeedDecode = lastDecodeMethod;
                        isNeedGetLine = false;
                        isRepeat = false;
                    }else{
                        // Any other line, normally the next #EXTINF, is not consumed but handled
                        // again in the EXTINF state.
                        tsItem.isNeedDecode = lastDecodeMethod;
                        steep = STEEP_READ_EXTINF;
                        isNeedGetLine = false;
                    }

                    // Each segment is added exactly once, whichever tag followed it.
                    tsItems.add(tsItem);

                    if(isRepeat){
                        tsItem = new TSItem();
                    }

                    continue;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        System.out.println("---max time second:"+maxTimeSeconds);
    }

    public int makeFileSize(){
        // 200 s at bitrate 128000 gives 3,200,000, so bitrate is treated as bits per second and
        // the result as bytes.
        audioSize = (int)Math.floor((maxTimeSeconds*bitrate)/8);
        return audioSize;
    }

    public boolean next() {
        System.out.println("FILE:NEXT::"+tsIndex);

        // Refuses to move past the last segment and leaves tsIndex unchanged.
        if(tsIndex + 1 > tsItems.size()-1)
        {
            System.out.println("LAST_FILE");
            return false;
        }

        tsIndex++;
        return true;
    }

    public boolean isFirst(){
        if(tsIndex == 0)
        {
            return true;
        }
        return false;
    }

    public int getPosition(){
        return tsIndex;
    }

    public void setPosition(int p){
        // No range check is made here; TSChunkGetURL and TSChunkIsNeedDecode index tsItems with
        // this value.
        tsIndex = p;
    }

    public String TSChunkGetURL(){
        return domain+tsItems.get(tsIndex).url+extra;
    }

    public Boolean TSChunkIsNeedDecode(){
        return tsItems.get(tsIndex).isNeedDecode;
    }

    public int getChunkIndexBytesOffset(int position){

        // Converts a byte position to whole seconds, rounding up: 320000 bytes at bitrate 128000
        // gives 20.
        int s_position = (int)Math.ceil((position * 8f)/bitrate);

        return findTSBySeconds(s_position);
    }

    public int findTSBySeconds(int s_position) {

        System.out.println("findTSBySeconds::"+s_position);

        int currentSeconds = 0;

        for(int i=0;i<tsItems.size();i++){

            // Adding a float to an int truncates each running sum, so segments of 10.5 and 10.5
            // give sums of 10 and then 20. The first segment whose sum reaches the target is
            // returned; for example, 15 s with 10 s segments gives 1. The result is -1 beyond the
            // total.
            currentSeconds += tsItems.get(i).seconds;

            if(currentSeconds>=s_position)
                return i;

        }

        return -1;
    }

    public int getOffsetBytes(int seekBarSize){

        int c = 0;

        for(int i=0;i<tsItems.size();i++){

            // Each segment's size is its whole seconds times bitrate / 8. With 10 s segments at
            // bitrate 8000, a seekBarSize of 25000 falls in the third segment and returns 5000.
            // Exactly 20000 returns 0 at the start of the third segment, and anything past the end
            // returns 0.
            int aS = (int)tsItems.get(i).seconds;

            int size = ((aS*bitrate)/8);

            c += size;

            if(c>seekBarSize)
            {
                return size-(c-seekBarSize);
            }

        }

        return 0;
    }


    private String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }


    }

}
