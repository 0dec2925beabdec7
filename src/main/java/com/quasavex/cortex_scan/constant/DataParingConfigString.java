package com.quasavex.cortex_scan.constant;

/**
 * Example rules the parsing modules hand to CDPerformanceFeatures. Each array is indexed by the
 * example number the module's settings store; entry 0 is the empty rule used when parsing or
 * formatting is off.
 */
public class DataParingConfigString {

    /**
     * common_data_parsing_example: 1, 2 GS1 parsing, 3 ISO validation, 4, 5 string match and
     * replace, 6 UDI validation.
     */
    public static final String[] DATA_PARSING_EXAMPLES = {
            "",
            // GS1: GTIN, expiry date, batch
            "(01)(17)(10)",
            // GS1: GTIN, serial number
            "(01)(21)",
            // ISO/IEC 15434 message envelope
            "[)>",
            // every code, with "ABC" replaced by "XYZ" (FilterConditionsUtils' entry format)
            "000000000000||**!ABC,XYZ,",
            // every code, with each "-" dropped
            "000000000000||**!-,,",
            // UDI issuing agencies
            "GS1,HIBCC,ICCBBA"
    };

    /**
     * common_data_formatting_example: 1, 2 the two output formats.
     */
    public static final String[] DATA_FORMATTING_EXAMPLES = {
            "",
            // data followed by a line break
            "{data}\r\n",
            // symbology name, then the data
            "{symbology}: {data}"
    };

    /**
     * common_dl_parsing_example: 1, 2 the AAMVA elements asked for; JSON DL parsing uses 2.
     */
    public static final String[] DL_PARSING_STRING_EXAMPLES = {
            "",
            // license number, family name, first name, date of birth
            "DAQ,DCS,DAC,DBB",
            // as 1, plus street, city, state and postal code
            "DAQ,DCS,DAC,DBB,DAG,DAI,DAJ,DAK"
    };
}
