/*
 * Reads one MPEG audio frame header from a byte array and looks up a bitrate and a frequency for
 * it. The constructor scans byte by byte for the first big-endian 32-bit word with the 11 sync
 * bits set and stores it in frame. parse then reads the version, layer, bitrate and frequency
 * fields in that order, because both table lookups depend on the version and layer read first.
 */
package com.tordania.syxme.vkmp.space.hls;

public class FrameParser {
    int MPEG_VERSION_1 = 3;
    int MPEG_VERSION_2 = 2;
    int MPEG_VERSION_25 = 0;
    int LAYER_VERSION_1 = 3;
    int LAYER_VERSION_2 = 2;
    int LAYER_VERSION_3 = 1;

    int frame = -270260;
    int mpeg_version = 0;
    int layer_index = 0;
    int[] bTable = {
            32,32,32,32,8,
            64,48,40,48,16,
            96,56,48,56,24,
            128,64,56,64,32,
            160,80,64,80,40,
            192,96,80,96,48,
            224,112,96,112,56,
            256,128,112,128,64,
            288,160,128,144,80,
            320,192,160,160,96,
            352,224,192,176,112,
            384,256,224,192,128,
            416,320,256,224,144,
            448,384,320,256,160};

    public int bitrate = 0;
    int freq = 0;

    int[] tFreq = {44100, 22050, 11025,
            48000, 24000, 12000,
            32000, 16000, 8000};

    public FrameParser(byte[] mpFrame){
        int i = 0;
        int t;
        // If no sync word is found, frame keeps its initial value and parse still runs on it.
        while(i < mpFrame.length){

            t = get32bitInteger(i,mpFrame);

            // 11-bit frame sync
            if((t & 0xFFE00000) == 0xFFE00000){
                frame = t;break;
            }

            i++;
        }

        parse();
    }

    private int get32bitInteger(int offset, byte[] fileMapAsArray) {
        int i1 = (fileMapAsArray[offset + 0] & 0xff) << 24;
        int i2 = (fileMapAsArray[offset + 1] & 0xff) << 16;
        int i3 = (fileMapAsArray[offset + 2] & 0xff) << 8;
        int i4 = fileMapAsArray[offset + 3] & 0xff;
        return i1 | i2 | i3 | i4;
    }

    public void parse(){

        getMPEGVersion();
        getLayerIndex();
        getBitrateIndex();
        getFreq();

    }

    void getLayerIndex(){

        layer_index = (frame >> 17) & 3;
    }

    void getBitrateIndex(){
        // For header 0xFFFB9064 this field is 9, so idx is 8. With version 3 and layer 1 the
        // column is 2, and bTable[42] gives 128.
        int idx = ((frame >> 12) & 15) - 1;

        int lidx = 0;

        // Each bTable row has five columns. Version 1 maps layer codes 3, 2 and 1 to columns 0, 1
        // and 2. Version 2 maps code 3 to column 3 and codes 2 and 1 both to column 4. Any other
        // combination stays in column 0.
        if (mpeg_version == MPEG_VERSION_1){
            if(layer_index == LAYER_VERSION_1){
                lidx = 0;
            }else if(layer_index == LAYER_VERSION_2){
                lidx = 1;
            }else if(layer_index == LAYER_VERSION_3){
                lidx = 2;
            }
        }else if(mpeg_version == MPEG_VERSION_2){
            if(layer_index == LAYER_VERSION_1){
                lidx = 3;
            }else if(layer_index == LAYER_VERSION_2){
                lidx = 4;
            }else if(layer_index == LAYER_VERSION_3){
                lidx = 4;
            }
        }

        bitrate = bTable[(idx*5) + lidx];

    }

    void getFreq(){

        // tFreq rows follow the two-bit field, and columns follow the version (1, 2 and 2.5 give
        // 0, 1 and 2). For header 0xFFFB9064 the field is 0 and the version is 1, which selects
        // tFreq[0].
        int idx = (frame >> 10) & 3;
        int lidx = 0;

        if(mpeg_version == MPEG_VERSION_1){
            lidx = 0;
        }else if(mpeg_version == MPEG_VERSION_2){
            lidx = 1;
        }else if(mpeg_version == MPEG_VERSION_25){
            lidx = 2;
        }

        freq = tFreq[(idx*3) + lidx];
    }

    void getMPEGVersion(){
        mpeg_version = (frame >> 19) & 3;
    }

}
