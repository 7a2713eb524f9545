/*
 * Declares document storage and parsing: XML navigators built from a string or from bytes, two
 * serializers, reading, writing and deleting DataStore files by folder and file name, and
 * encrypting or decrypting byte arrays. The PATH_NAME constants are fixed name strings and, as
 * interface fields, implicitly public static final.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.DataStore;
import app.protocol.ProtocolException;
import app.protocol.Serializer;
import app.protocol.XmlNavigator;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface IDocumentProvider extends IModuleProvider {
    XmlNavigator createVTDParser(String inputString) throws ProtocolException;

    XmlNavigator createVTDParser(byte[] inputString) throws ProtocolException;

    Serializer getDataHelper();

    Serializer getJsonDataHelper();

    /**
     * The one-argument forms of getDocumentData and getPath take only a name, and the two-argument
     * forms put a folder name first.
     */
    DataStore getDocumentData(String fileName);

    DataStore getDocumentData(String folderName, String fileName);

    boolean putDocumentData(String folderName, String fileName, DataStore data);

    String getPath(String name);

    String getPath(String foldername, String name);

    void delete(String folderName, String fileName);

    /**
     * Every one of these security exceptions is checked. Callers must handle each of them, or
     * their common supertype GeneralSecurityException, along with IOException; decrypt declares
     * the same list.
     */
    byte[] encrypt(byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    byte[] decrypt(byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    String PATH_NAME_PAPER_ACTION = "paper_action";
    String PATH_NAME_SCHEDULES = "schedules";
    String PATH_NAME_CONTENT = "content";
    String PATH_NAME_WALLPAPER = "wallpaper";
    String PATH_NAME_WALLPAPER_ITEM = "wallpaper_item";
    String PATH_NAME_WALLPAPER_LIST = "wallpaper_list";
    String PATH_NAME_WALLPAPER_TAGS = "wallpaper_tags";
    String PATH_NAME_WALLPAPER_UPDATE = "wallpaper_update";
    String PATH_NAME_MAGAZINE_CONTENT_LIST = "magazine_content_list";
    String PATH_NAME_MAGAZINE_CONTENT_LIST_BY_SOURCE = "magazine_content_list_by_source";
}
