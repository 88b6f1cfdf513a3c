package com.belvivo.mobile.androidapp.data.projections;

/**
 * Projection for document that is being downloaded from server, which is mainly about
 * document's GUID and its extension.
 */
public final class DocumentDownloadArgsProjection {

    /**
     * Only the identifier and extension are read, which is enough to fetch and name the downloaded
     * file.
     */
    public static final int ITEM_GUID_A = 0;
    public static final int ITEM_GUID_B = 1;
    public static final int EXTENSION = 2;

    public static final String[] PROJECTION = new String[]{
            "ItemGUIDLongA",       /* 0 */
            "ItemGUIDLongB",       /* 1 */
            "Extension"            /* 2 */
    };
}
