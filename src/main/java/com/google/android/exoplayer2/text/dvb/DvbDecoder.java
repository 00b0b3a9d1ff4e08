/*
 * Decodes one sample of DVB subtitle segments into bitmap cues. The constructor reads the two page
 * ids. decode optionally wipes the parser's SubtitleService, then walks the segments and updates
 * that shared state: page composition, regions, CLUTs, objects and display definition. It then
 * paints every region of the current page composition onto the parser's reusable bitmap and crops
 * each one into a Cue. The state survives between calls unless reset is true, so segments from
 * earlier samples still shape later output.
 */
package com.google.android.exoplayer2.text.dvb;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.internal.ads.zzoy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DvbDecoder extends SimpleSubtitleDecoder {
    /**
     * Holds the SubtitleService that is built up across decode calls, along with the bitmap,
     * canvas, paints and default definitions that rendering reuses.
     */
    public final DvbParser parser;

    public DvbDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read, and it needs at least four bytes.
        byte[] initializationData2 = initializationData.get(0);
        // The two bytes form a big-endian id. The & 255 masks stop sign extension, so bytes
        // 0x01,0x80 give 256+128=384 rather than a negative value.
        int subtitlePageId = ((initializationData2[0] & 255) << 8) | (initializationData2[1] & 255);
        int ancillaryPageId = ((initializationData2[2] & 255) << 8) | (initializationData2[3] & 255);
        parser = new DvbParser(subtitlePageId, ancillaryPageId);
    }

    @Override
    public Subtitle decode(byte[] data, int size, boolean reset) {
        // A reset drops all parsed state, including the ancillary tables and the display
        // definition, so the next page starts empty.
        if (reset) {
            DvbParser.SubtitleService subtitleService = this.parser.subtitleService;
            subtitleService.regions.clear();
            subtitleService.cluts.clear();
            subtitleService.objects.clear();
            subtitleService.ancillaryCluts.clear();
            subtitleService.ancillaryObjects.clear();
            subtitleService.displayDefinition = null;
            subtitleService.pageComposition = null;
        }
        DvbParser dvbParser2 = this.parser;
        zzoy data2 = new zzoy(data, size, 2);
        // Every segment starts with the sync byte 0x0F
        while (data2.bitsLeft() >= 48 && data2.readBits(8) == 15) {
            // The sync byte has already been consumed at this point. The 48-bit guard makes sure
            // the whole 6-byte header (sync, type, 16-bit page id, 16-bit length) was available.
            DvbParser.SubtitleService service = dvbParser2.subtitleService;
            int segmentType = data2.readBits(8);
            int pageId = data2.readBits(16);
            int segmentLength = data2.readBits(16);
            Assertions.checkState(data2.zzc == 0);
            // The end-of-segment step moves zzb to this limit, so the next pass starts right after
            // this segment however much of it the case below read.
            int dataFieldLimit = data2.zzb + segmentLength;
            // If the declared length runs past the buffer, the rest of the buffer is skipped. With
            // no bits left, the loop then ends.
            if (segmentLength * 8 > data2.bitsLeft()) {
                Log.w("DvbParser", "Data field length exceeds limit");
                data2.skipBits(data2.bitsLeft());
            } else {
                switch (segmentType) {
                    // Page composition, accepted only for the subtitle page.
                    case 16:
                        if (pageId == service.subtitlePageId) {
                            DvbParser.PageComposition pageComposition = service.pageComposition;
                            int timeOutSecs = data2.readBits(8);
                            int version = data2.readBits(4);
                            int state = data2.readBits(2);
                            data2.skipBits(2);
                            SparseArray<DvbParser.PageRegion> regions = new SparseArray<>();
                            // The 2 header bytes (timeout, version, state, padding) are
                            // subtracted, so the loop counts only the region entries.
                            int segmentLength2 = segmentLength - 2;
                            while (segmentLength2 > 0) {
                                int regionId = data2.readBits(8);
                                data2.skipBits(8);
                                // Each region entry takes 6 bytes: 8-bit id, 8 reserved bits, and
                                // 16-bit horizontal and vertical addresses.
                                segmentLength2 -= 6;
                                regions.put(regionId, new DvbParser.PageRegion(data2.readBits(16), data2.readBits(16)));
                            }
                            DvbParser.PageComposition pageComposition2 = new DvbParser.PageComposition(timeOutSecs, version, state, regions);
                            // A nonzero state starts a fresh page and clears the regions, CLUTs
                            // and objects, but not the ancillary tables. A state of 0 only
                            // replaces an existing page whose version differs. With no page yet,
                            // it is dropped and the page composition stays null.
                            if (state != 0) {
                                service.pageComposition = pageComposition2;
                                service.regions.clear();
                                service.cluts.clear();
                                service.objects.clear();
                            } else if (pageComposition != null && pageComposition.version != version) {
                                service.pageComposition = pageComposition2;
                            }
                        }
                        break;
                    // Region composition is ignored until a page composition exists for the
                    // subtitle page.
                    case 17:
                        DvbParser.PageComposition pageComposition3 = service.pageComposition;
                        if (pageId == service.subtitlePageId && pageComposition3 != null) {
                            int regionId2 = data2.readBits(8);
                            data2.skipBits(4);
                            boolean fillFlag = data2.readBit();
                            data2.skipBits(3);
                            int width = data2.readBits(16);
                            int height = data2.readBits(16);
                            int levelOfCompatibility = data2.readBits(3);
                            int depth = data2.readBits(3);
                            data2.skipBits(2);
                            int clutId = data2.readBits(8);
                            int pixelCode8Bit = data2.readBits(8);
                            int pixelCode4Bit = data2.readBits(4);
                            int pixelCode2Bit = data2.readBits(2);
                            data2.skipBits(2);
                            // The fixed header before the object list is 10 bytes (80 bits read or
                            // skipped above).
                            int segmentLength2 = segmentLength - 10;
                            SparseArray<DvbParser.RegionObject> regionObjects = new SparseArray<>();
                            while (segmentLength2 > 0) {
                                int foregroundPixelCode;
                                int backgroundPixelCode;
                                int objectId = data2.readBits(16);
                                int objectType = data2.readBits(2);
                                int objectProvider = data2.readBits(2);
                                int horizontalPosition = data2.readBits(12);
                                data2.skipBits(4);
                                int verticalPosition = data2.readBits(12);
                                segmentLength2 -= 6;
                                // Only object types 1 and 2 carry the two extra pixel-code bytes,
                                // so they take 8 bytes in total instead of 6.
                                if (objectType == 1 || objectType == 2) {
                                    foregroundPixelCode = data2.readBits(8);
                                    backgroundPixelCode = data2.readBits(8);
                                    segmentLength2 -= 2;
                                } else {
                                    backgroundPixelCode = 0;
                                    foregroundPixelCode = 0;
                                }
                                regionObjects.put(objectId, new DvbParser.RegionObject(objectType, objectProvider, horizontalPosition, verticalPosition, foregroundPixelCode, backgroundPixelCode));
                            }
                            DvbParser.RegionComposition regionComposition = new DvbParser.RegionComposition(regionId2, fillFlag, width, height, levelOfCompatibility, depth, clutId, pixelCode8Bit, pixelCode4Bit, pixelCode2Bit, regionObjects);
                            // When the page state is 0, objects of the previous region with the
                            // same id are copied in. Because they are put after the new ones, an
                            // old object overrides a new one with the same object id.
                            if (pageComposition3.state == 0) {
                                DvbParser.RegionComposition oldRegion = service.regions.get(regionId2);
                                if (oldRegion != null) {
                                    SparseArray<DvbParser.RegionObject> oldObjects = oldRegion.regionObjects;
                                    for (int i = 0; i < oldObjects.size(); i++) {
                                        regionComposition.regionObjects.put(oldObjects.keyAt(i), oldObjects.valueAt(i));
                                    }
                                }
                            }
                            service.regions.put(regionComposition.id, regionComposition);
                        }
                        break;
                    // CLUTs are sent to the main or the ancillary table by page id. Segments for
                    // any other page are skipped.
                    case 18:
                        if (pageId == service.subtitlePageId) {
                            DvbParser.ClutDefinition clutDefinition = DvbParser.parseClutDefinition(data2, segmentLength);
                            service.cluts.put(clutDefinition.id, clutDefinition);
                        } else if (pageId == service.ancillaryPageId) {
                            DvbParser.ClutDefinition clutDefinition = DvbParser.parseClutDefinition(data2, segmentLength);
                            service.ancillaryCluts.put(clutDefinition.id, clutDefinition);
                        }
                        break;
                    // Object data is routed in the same way as CLUTs. The ancillary table serves
                    // as a fallback during rendering.
                    case 19:
                        if (pageId == service.subtitlePageId) {
                            DvbParser.ObjectData objectData = DvbParser.parseObjectData(data2);
                            service.objects.put(objectData.id, objectData);
                        } else if (pageId == service.ancillaryPageId) {
                            DvbParser.ObjectData objectData = DvbParser.parseObjectData(data2);
                            service.ancillaryObjects.put(objectData.id, objectData);
                        }
                        break;
                    // Display definition, replacing any earlier one for the subtitle page.
                    case 20:
                        if (pageId == service.subtitlePageId) {
                            data2.skipBits(4);
                            boolean displayWindowFlag = data2.readBit();
                            data2.skipBits(3);
                            int width = data2.readBits(16);
                            int height = data2.readBits(16);
                            int windowMaxXPosition;
                            int windowMinXPosition;
                            int windowMaxYPosition;
                            int windowMinYPosition;
                            if (displayWindowFlag) {
                                windowMinXPosition = data2.readBits(16);
                                windowMaxXPosition = data2.readBits(16);
                                windowMinYPosition = data2.readBits(16);
                                windowMaxYPosition = data2.readBits(16);
                            } else {
                                windowMinXPosition = 0;
                                windowMaxXPosition = width;
                                windowMinYPosition = 0;
                                windowMaxYPosition = height;
                            }
                            service.displayDefinition = new DvbParser.DisplayDefinition(width, height, windowMinXPosition, windowMaxXPosition, windowMinYPosition, windowMaxYPosition);
                        }
                        break;
                    default:
                        break;
                }
                // Skip to the end of the segment
                Assertions.checkState(data2.zzc == 0);
                // zzb moves forward to dataFieldLimit. This covers both unknown segment types and
                // any trailing bytes a case left unread.
                int bytesToSkip = dataFieldLimit - data2.zzb;
                Assertions.checkState(data2.zzc == 0);
                data2.zzb += bytesToSkip;
                data2.assertValidOffset();
            }
        }
        DvbParser.SubtitleService service2 = dvbParser2.subtitleService;
        DvbParser.PageComposition pageComposition = service2.pageComposition;
        // Nothing can be rendered until a page composition has arrived, so an empty subtitle is
        // returned.
        if (pageComposition == null) {
            return new DvbSubtitle(Collections.emptyList());
        }
        DvbParser.DisplayDefinition displayDefinition = service2.displayDefinition;
        if (displayDefinition == null) {
            // If no display definition was received, the parser's default is used.
            displayDefinition = dvbParser2.defaultDisplayDefinition;
        }
        Bitmap bitmap = dvbParser2.bitmap;
        // The bitmap is one pixel larger than the definition in each direction and is recreated
        // only when that size changes. For example, a width of 719 needs a bitmap 720 wide.
        if (bitmap == null || displayDefinition.width + 1 != bitmap.getWidth() || displayDefinition.height + 1 != dvbParser2.bitmap.getHeight()) {
            dvbParser2.bitmap = Bitmap.createBitmap(displayDefinition.width + 1, displayDefinition.height + 1, Bitmap.Config.ARGB_8888);
            dvbParser2.canvas.setBitmap(dvbParser2.bitmap);
        }
        ArrayList<Cue> cues = new ArrayList<>();
        SparseArray<DvbParser.PageRegion> pageRegions = pageComposition.regions;
        // Each region is drawn inside a save/restore pair, so its clip does not carry over to the
        // next region.
        for (int i2 = 0; i2 < pageRegions.size(); i2++) {
            dvbParser2.canvas.save();
            DvbParser.PageRegion pageRegion = pageRegions.valueAt(i2);
            DvbParser.RegionComposition region = dvbParser2.subtitleService.regions.get(pageRegions.keyAt(i2));
            // A page may list a region whose composition has not arrived yet. That region is
            // skipped, and restore balances the save.
            if (region == null) {
                dvbParser2.canvas.restore();
                continue;
            }
            int baseHorizontalAddress = pageRegion.horizontalAddress + displayDefinition.horizontalPositionMinimum;
            int baseVerticalAddress = pageRegion.verticalAddress + displayDefinition.verticalPositionMinimum;
            // The clip stops at the window maximum. A region at base x 600 with width 200 and a
            // window maximum of 719 is clipped at 719, not 800.
            int clipRight = Math.min(region.width + baseHorizontalAddress, displayDefinition.horizontalPositionMaximum);
            int clipBottom = Math.min(region.height + baseVerticalAddress, displayDefinition.verticalPositionMaximum);
            dvbParser2.canvas.clipRect(baseHorizontalAddress, baseVerticalAddress, clipRight, clipBottom);
            DvbParser.ClutDefinition clut = dvbParser2.subtitleService.cluts.get(region.clutId);
            // The CLUT is looked up in the main table, then the ancillary table, then falls back
            // to the parser's default, so clut is never null below.
            if (clut == null && (clut = dvbParser2.subtitleService.ancillaryCluts.get(region.clutId)) == null) {
                clut = dvbParser2.defaultClutDefinition;
            }
            SparseArray<DvbParser.RegionObject> regionObjects2 = region.regionObjects;
            for (int j = 0; j < regionObjects2.size(); j++) {
                int objectId2 = regionObjects2.keyAt(j);
                DvbParser.RegionObject regionObject = regionObjects2.valueAt(j);
                DvbParser.ObjectData object = dvbParser2.subtitleService.objects.get(objectId2);
                if (object == null) {
                    // Objects fall back to the ancillary table. A region object with no data in
                    // either table is left unpainted.
                    object = dvbParser2.subtitleService.ancillaryObjects.get(objectId2);
                }
                if (object != null) {
                    Paint paint;
                    // A null paint is passed when the object's nonModifyingColorFlag is set, and
                    // defaultPaint otherwise.
                    if (object.nonModifyingColorFlag) {
                        paint = null;
                    } else {
                        paint = dvbParser2.defaultPaint;
                    }
                    // Depth 3 selects the 8-bit entries and depth 2 the 4-bit entries. Any other
                    // depth uses the 2-bit table.
                    int[] clutEntries = region.depth == 3 ? clut.clutEntries8Bit
                            : region.depth == 2 ? clut.clutEntries4Bit : clut.clutEntries2Bit;
                    DvbParser.paintPixelDataSubBlock(object.topFieldData, clutEntries, region.depth, baseHorizontalAddress + regionObject.horizontalPosition, baseVerticalAddress + regionObject.verticalPosition, paint, dvbParser2.canvas);
                    // The bottom field starts one row below the top field at the same horizontal
                    // position.
                    DvbParser.paintPixelDataSubBlock(object.bottomFieldData, clutEntries, region.depth, baseHorizontalAddress + regionObject.horizontalPosition, (baseVerticalAddress + regionObject.verticalPosition) + 1, paint, dvbParser2.canvas);
                }
            }
            // The fill colour comes from the same depth-selected table, indexed by the region's
            // pixel code for that depth.
            if (region.fillFlag) {
                int color;
                if (region.depth == 3) {
                    color = clut.clutEntries8Bit[region.pixelCode8Bit];
                } else if (region.depth == 2) {
                    color = clut.clutEntries4Bit[region.pixelCode4Bit];
                } else {
                    color = clut.clutEntries2Bit[region.pixelCode2Bit];
                }
                dvbParser2.fillRegionPaint.setColor(color);
                dvbParser2.canvas.drawRect(baseHorizontalAddress, baseVerticalAddress, region.width + baseHorizontalAddress, region.height + baseVerticalAddress, dvbParser2.fillRegionPaint);
            }
            // Position and size are fractions of the display. Base x 72 on a display 720 wide
            // gives 72/720 = 0.1. The bitmap crop copies only this region's rectangle.
            cues.add(new Cue(Bitmap.createBitmap(dvbParser2.bitmap, baseHorizontalAddress, baseVerticalAddress, region.width, region.height), ((float) baseHorizontalAddress) / ((float) displayDefinition.width), 0, ((float) baseVerticalAddress) / ((float) displayDefinition.height), 0, ((float) region.width) / ((float) displayDefinition.width), ((float) region.height) / ((float) displayDefinition.height)));
            // The whole bitmap is cleared to transparent, so the next region's crop contains only
            // its own pixels.
            dvbParser2.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            dvbParser2.canvas.restore();
        }
        return new DvbSubtitle(Collections.unmodifiableList(cues));
    }
}
