/*
 * Stand-in for libcortexdecoder, the native decoder library that com.quasavex.NativeLib loads
 * (outside code that can't be had here). A Robolectric shadow of NativeLib's native methods,
 * registered for every run in robolectric.properties. It keeps every option it is given and
 * answers reads of them; it decodes the grey image of options 0-3 with zxing, limited to the
 * symbologies enabled through CDSymbology's options and to the region of interest (306-309).
 * Symbologies zxing can't read are never found. Every license key is refused. The data rules
 * of options 810/811 are applied to each code found (see applyRules); a code that a rule does not
 * output is left out. Verification grades are 0.
 */
package com.quasavex.stub;

import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "com.quasavex.NativeLib")
public class ShadowNativeLib {

    static final String VERSION = "cd(NativeLib stand-in, zxing 3.5.3)";

    /** zxing format -> {symbology code of option 402 (CDUtilities' table), CDSymbology enable option}. */
    private static final Map<BarcodeFormat, int[]> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.CODABAR, new int[] {1, 1000});
        FORMATS.put(BarcodeFormat.CODE_128, new int[] {3, 1002});
        FORMATS.put(BarcodeFormat.CODE_39, new int[] {5, 1004});
        FORMATS.put(BarcodeFormat.CODE_93, new int[] {6, 1005});
        FORMATS.put(BarcodeFormat.EAN_13, new int[] {7, 1006});
        FORMATS.put(BarcodeFormat.EAN_8, new int[] {8, 1007});
        FORMATS.put(BarcodeFormat.RSS_14, new int[] {9, 1008});
        FORMATS.put(BarcodeFormat.RSS_EXPANDED, new int[] {9, 1008});
        FORMATS.put(BarcodeFormat.ITF, new int[] {12, 1011});
        FORMATS.put(BarcodeFormat.UPC_A, new int[] {20, 1019});
        FORMATS.put(BarcodeFormat.UPC_E, new int[] {21, 1020});
        FORMATS.put(BarcodeFormat.AZTEC, new int[] {22, 1021});
        FORMATS.put(BarcodeFormat.DATA_MATRIX, new int[] {26, 1025});
        FORMATS.put(BarcodeFormat.MAXICODE, new int[] {27, 1029});
        FORMATS.put(BarcodeFormat.PDF_417, new int[] {28, 1030});
        FORMATS.put(BarcodeFormat.QR_CODE, new int[] {30, 1032});
    }

    /** One entry of a match-and-replace rule: PREFIX, "||" conditions, an optional "^A", "!find,replace,". */
    private static final Pattern ENTRY = Pattern.compile("0{12}((?:\\|\\|.*?)?)(?:\\^A)?!([^,]*),([^,]*),");

    /** Data length of the GS1 element strings of predefined length, by the AI's first two digits. */
    private static final int[] GS1_FIXED = new int[100];

    static {
        GS1_FIXED[0] = 18;
        GS1_FIXED[1] = GS1_FIXED[2] = GS1_FIXED[3] = 14;
        GS1_FIXED[4] = 16;
        for (int first = 11; first <= 36; first++) {
            GS1_FIXED[first] = first <= 19 || first >= 31 ? 6 : 0;
        }
        GS1_FIXED[20] = 2;
        GS1_FIXED[41] = 13;
    }

    private final Map<Integer, Integer> values = new HashMap<>();
    private final Map<Integer, byte[]> buffers = new HashMap<>();
    private final List<Result> found = new ArrayList<>();
    private int codesWanted = 1;
    private int decodeTime;

    @Implementation
    protected int CRD_Create() {
        return 1;
    }

    @Implementation
    protected int CRD_InitVerifier(int handle, int decoderIndex, int first, int second, int third) {
        return 0;
    }

    @Implementation
    protected int CRD_FreeVerifier(int handle) {
        return 0;
    }

    /** A license file is refused: the status in status[0] is left as it is (-1). */
    @Implementation
    protected String update(String input, int[] status) {
        return "";
    }

    @Implementation
    protected synchronized int CRD_Set(int handle, int option, int value) {
        values.put(option, value);
        return 0;
    }

    /** The buffer's bytes are copied during the call. Option 37 (license key) is always refused. */
    @Implementation
    protected synchronized int CRD_Set(int handle, int option, ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        byte[] bytes = new byte[copy.limit()];
        copy.get(bytes);
        buffers.put(option, bytes);
        return option == 37 ? -1 : 0;
    }

    @Implementation
    protected synchronized int CRD_Get(int handle, int option, int index) {
        switch (option) {
            case 28:
            case 29:
                return meanBrightness();
            case 33:
                return 0; // no expiry
            case 398:
                return VERSION.length();
            default:
                return values.getOrDefault(option, 0);
        }
    }

    @Implementation
    protected synchronized byte[] CRD_Get2(int handle, int option, int length) {
        byte[] bytes = option == 399 ? VERSION.getBytes(StandardCharsets.US_ASCII) : buffers.get(option);
        byte[] out = new byte[Math.max(length, 0)];
        if (bytes != null) {
            System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
        }
        return out;
    }

    @Implementation
    protected synchronized int CRD_InitMulti(int handle, int count) {
        codesWanted = Math.max(count, 1);
        found.clear();
        return 0;
    }

    /** Returns the number of codes found (up to the number asked for), 0 for none, or an error. */
    @Implementation
    protected synchronized int CRD_DecodeMulti(int handle, int count) {
        long start = System.currentTimeMillis();
        found.clear();
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        boolean anyEnabled = false;
        for (int option = 1000; option <= 1043; option++) {
            anyEnabled |= values.getOrDefault(option, 0) != 0;
        }
        for (Map.Entry<BarcodeFormat, int[]> entry : FORMATS.entrySet()) {
            if (values.getOrDefault(entry.getValue()[1], 0) != 0) {
                formats.add(entry.getKey());
            }
        }
        if (!anyEnabled) {
            return 905;
        }
        int width = values.getOrDefault(1, 0);
        int height = values.getOrDefault(2, 0);
        byte[] image = buffers.get(0);
        if (width <= 0 || height <= 0 || image == null || image.length < width * height) {
            return 903;
        }
        if (formats.isEmpty()) {
            return 0;
        }
        int left = 0, top = 0, roiWidth = width, roiHeight = height;
        if (values.getOrDefault(308, 0) > 0 && values.getOrDefault(309, 0) > 0) {
            left = Math.min(Math.max(values.get(306), 0), width - 1);
            top = Math.min(Math.max(values.get(307), 0), height - 1);
            roiWidth = Math.min(values.get(306) + values.get(308), width) - left;
            roiHeight = Math.min(values.get(307) + values.get(309), height) - top;
            if (roiWidth <= 0 || roiHeight <= 0) {
                return 0;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(image, width, height, left, top, roiWidth, roiHeight, false)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Result> results = new ArrayList<>();
        try {
            if (codesWanted == 1) {
                results.add(new MultiFormatReader().decode(bitmap, hints));
            } else if (formats.contains(BarcodeFormat.QR_CODE)) {
                addNew(results, new QRCodeMultiReader().decodeMultiple(bitmap, hints));
            }
        } catch (ReaderException e) {
            // no QR code found
        }
        try {
            if (codesWanted > 1) {
                addNew(results, new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints));
            }
        } catch (ReaderException e) {
            // nothing (more) found
        }
        if (values.getOrDefault(811, 0) == 4 && values.getOrDefault(607, 0) == 1) {
            List<String[]> entries = entries();
            results.sort(Comparator.comparingInt(result -> entryMet(result.getText(), entries)));
        }
        for (Result result : results) {
            String data = formats.contains(result.getBarcodeFormat()) ? applyRules(result) : null;
            if (found.size() < codesWanted && data != null) {
                found.add(new Result(data, result.getRawBytes(),
                        cornersOf(result.getResultPoints(), left, top), result.getBarcodeFormat()));
            }
        }
        decodeTime = (int) (System.currentTimeMillis() - start);
        return found.size();
    }

    /** Per-code reads: 403 data length, 411 decode time, 402 symbology code, others 0. */
    @Implementation
    protected synchronized int CRD_GetMulti(int option, int index) {
        if (option == 411) {
            return decodeTime;
        }
        if (index < 0 || index >= found.size()) {
            return 0;
        }
        Result result = found.get(index);
        switch (option) {
            case 403:
                return result.getText().getBytes(StandardCharsets.UTF_8).length;
            case 402:
                return FORMATS.get(result.getBarcodeFormat())[0];
            default:
                return 0;
        }
    }

    /** 404 the data bytes, 400 the four corners as little-endian int x, y pairs in frame pixels. */
    @Implementation
    protected synchronized byte[] CRD_GetMulti2(int option, int length, int index) {
        byte[] out = new byte[Math.max(length, 0)];
        if (index >= 0 && index < found.size()) {
            Result result = found.get(index);
            if (option == 404) {
                byte[] data = result.getText().getBytes(StandardCharsets.UTF_8);
                out = new byte[Math.max(length, data.length)];
                System.arraycopy(data, 0, out, 0, data.length);
            } else if (option == 400) {
                ByteBuffer corners = ByteBuffer.allocate(Math.max(length, 32)).order(ByteOrder.LITTLE_ENDIAN);
                for (ResultPoint point : result.getResultPoints()) {
                    corners.putInt((int) point.getX()).putInt((int) point.getY());
                }
                out = corners.array();
            }
        }
        return out;
    }

    private static void addNew(List<Result> results, Result[] more) {
        for (Result result : more) {
            boolean known = false;
            for (Result old : results) {
                known |= old.getText().equals(result.getText()) && old.getBarcodeFormat() == result.getBarcodeFormat();
            }
            if (!known) {
                results.add(result);
            }
        }
    }

    /**
     * The code's data as the rule of option 811 (its buffer among 803-808) and the template of
     * option 810 (buffer 804) give it, or null where the rule does not output it.
     */
    private String applyRules(Result result) {
        String data = result.getText();
        switch (values.getOrDefault(811, 0)) {
            case 1:
            case 2:
                data = dlElements(data, text(803), values.get(811) == 2);
                break;
            case 4:
                List<String[]> entries = entries();
                int entry = entryMet(data, entries);
                String[] met = entry < 0 ? null : entries.get(entry);
                data = met == null ? null : met[1].isEmpty() ? data : data.replace(met[1], met[2]);
                break;
            case 5:
                data = gs1Elements(data, text(806));
                break;
            case 6:
                List<String> agencies = Arrays.asList(text(807).split(","));
                boolean udi = agencies.contains("GS1") && gs1Elements(data, "(01)") != null
                        || agencies.contains("HIBCC") && data.startsWith("+")
                        || agencies.contains("ICCBBA") && (data.startsWith("=") || data.startsWith("&"));
                data = udi ? data : null;
                break;
            case 7:
                // an ISO/IEC 15434 message: the envelope's header, RS, ..., EOT
                data = data.startsWith(text(808) + "\u001e") && data.endsWith("\u0004") ? data : null;
                break;
            default:
                break;
        }
        if (data != null && values.getOrDefault(810, 0) == 1) {
            data = text(804).replace("{data}", data).replace("{symbology}", result.getBarcodeFormat().name());
        }
        return data;
    }

    private String text(int option) {
        return new String(buffers.getOrDefault(option, new byte[0]), StandardCharsets.UTF_8);
    }

    /**
     * The entries of the match-and-replace rule (805), in the format FilterConditionsUtils builds:
     * each its "||" conditions, the text to find and its replacement ("!find,replace,").
     */
    private List<String[]> entries() {
        List<String[]> entries = new ArrayList<>();
        Matcher entry = ENTRY.matcher(text(805));
        while (entry.find()) {
            entries.add(new String[] {entry.group(1), entry.group(2), entry.group(3)});
        }
        return entries;
    }

    /**
     * The index of the first entry whose conditions the data all meets, or -1: "$" and a hex
     * length, or a text in which "*" stands for any characters.
     */
    private static int entryMet(String data, List<String[]> entries) {
        for (int index = 0; index < entries.size(); index++) {
            boolean meets = true;
            for (String condition : entries.get(index)[0].split("\\|\\|")) {
                if (condition.matches("\\$[0-9A-F]+")) {
                    meets &= data.length() == Integer.parseInt(condition.substring(1), 16);
                } else if (!condition.isEmpty()) {
                    String[] parts = condition.split("\\*", -1);
                    for (int i = 0; i < parts.length; i++) {
                        parts[i] = Pattern.quote(parts[i]);
                    }
                    meets &= Pattern.compile(String.join(".*", parts), Pattern.DOTALL).matcher(data).matches();
                }
            }
            if (meets) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The AAMVA elements asked for (IDs joined by ","), each read from its element line (the ID,
     * then the value): "ID: value" lines, or one JSON object. Null when none is found.
     */
    private static String dlElements(String data, String rule, boolean json) {
        Map<String, String> elements = new LinkedHashMap<>();
        for (String id : rule.split(",")) {
            Matcher line = Pattern.compile("(?:^|\\d(?:DL|ID))" + Pattern.quote(id.trim()) + "(.*)$", Pattern.MULTILINE).matcher(data);
            if (!id.trim().isEmpty() && line.find()) {
                elements.put(id.trim(), line.group(1).trim());
            }
        }
        if (elements.isEmpty()) {
            return null;
        }
        if (json) {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(elements);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> element : elements.entrySet()) {
            out.append(out.length() > 0 ? "\n" : "").append(element.getKey()).append(": ").append(element.getValue());
        }
        return out.toString();
    }

    /**
     * The GS1 element strings asked for ("(01)(17)"), as "(AI)value", read from the data's element
     * strings (a variable-length one ends at GS or the end). Null when none is found.
     */
    private static String gs1Elements(String data, String rule) {
        Map<String, String> elements = new HashMap<>();
        try {
            for (int position = 0; position < data.length(); ) {
                int first = Integer.parseInt(data.substring(position, position + 2));
                int aiLength = first <= 22 || first == 30 || first == 37 || first >= 90 ? 2
                        : first <= 25 || (first >= 40 && first <= 42) ? 3 : 4;
                int gs = data.indexOf('\u001d', position);
                int end = GS1_FIXED[first] > 0 ? position + aiLength + GS1_FIXED[first] : gs < 0 ? data.length() : gs;
                elements.put(data.substring(position, position + aiLength), data.substring(position + aiLength, end));
                position = end == gs ? end + 1 : end;
            }
        } catch (RuntimeException e) {
            return null; // not GS1 element strings
        }
        StringBuilder out = new StringBuilder();
        Matcher asked = Pattern.compile("\\((\\d+)\\)").matcher(rule);
        while (asked.find()) {
            if (elements.containsKey(asked.group(1))) {
                out.append(asked.group()).append(elements.get(asked.group(1)));
            }
        }
        return out.length() == 0 ? null : out.toString();
    }

    /** The bounding box of zxing's result points, moved from the ROI into the frame, clockwise. */
    private static ResultPoint[] cornersOf(ResultPoint[] points, int left, int top) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point != null) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (minX > maxX) {
            minX = maxX = minY = maxY = 0;
        }
        return new ResultPoint[] {
                new ResultPoint(left + minX, top + minY), new ResultPoint(left + maxX, top + minY),
                new ResultPoint(left + maxX, top + maxY), new ResultPoint(left + minX, top + maxY)};
    }

    /** Mean grey level of the AGC frame (options 50-52). */
    private int meanBrightness() {
        byte[] frame = buffers.get(50);
        int pixels = Math.min(values.getOrDefault(51, 0) * values.getOrDefault(52, 0), frame == null ? 0 : frame.length);
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            sum += frame[i] & 0xFF;
        }
        return pixels == 0 ? 0 : (int) (sum / pixels);
    }
}
