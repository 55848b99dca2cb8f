/*
 * Keeps three folder slots, each a byte id plus a 16-byte name block, and exposes them as string
 * maps. update overwrites only the slots whose block argument is non-null, so one slot can be
 * refreshed while the others stay intact. Ids start at -1 and name blocks start zero-filled until
 * their slot is first updated.
 */
package com.lanlevan.otussdk.state;

import java.util.HashMap;
import java.util.Map;

public class StorageFolders extends BaseBean {

    // folder names are stored as fixed-length byte blocks
    private final int BLOCK_SIZE =16;

    private byte firstId = -1;
    private byte secondId = -1;
    private byte thirdId = -1;

    private byte[] folderOne = new byte[BLOCK_SIZE];
    private byte[] folderTwo = new byte[BLOCK_SIZE];
    private byte[] folderThree = new byte[BLOCK_SIZE];

    public void update(byte firstId, byte[] folderOne,byte secondId, byte[] folderTwo,byte thirdId, byte[] folderThree){
        if(folderOne != null){
            this.firstId = firstId;
            // Copies exactly BLOCK_SIZE bytes, so the source must hold at least 16 or arraycopy
            // throws; extra bytes are ignored.
            System.arraycopy(folderOne, 0, this.folderOne, 0, BLOCK_SIZE);
        }
        if(folderTwo != null){
            this.secondId = secondId;
            System.arraycopy(folderTwo, 0, this.folderTwo, 0, BLOCK_SIZE);
        }
        if(folderThree != null){
            this.thirdId = thirdId;
            System.arraycopy(folderThree, 0, this.folderThree, 0, BLOCK_SIZE);
        }

    }

    public Map<String, String> getFolderNames() {
        Map<String, String> map = new HashMap<>();
        // trim removes chars up to U+0020, so "DCIM" followed by twelve zero bytes reads back as
        // "DCIM".
        map.put("Folder1", new String(folderOne).trim());
        map.put("Folder2", new String(folderTwo).trim());
        map.put("Folder3", new String(folderThree).trim());
        return map;
    }

    public Map<String, Integer> getIds() {
        Map<String, Integer> map = new HashMap<>();
        // Bytes widen with their sign, so an unset -1 stays -1 and an id byte 0x80 yields -128.
        map.put("id1", new Integer(firstId));
        map.put("id2", new Integer(secondId));
        map.put("id3", new Integer(thirdId));
        return map;
    }


}
