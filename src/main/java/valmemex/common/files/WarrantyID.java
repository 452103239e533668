/*
 * Builds a warranty ID string from the machine's serial number, its BIOS release date, a test date
 * and a hexadecimal failure code. The singleton loads the serial number and start date once at
 * construction. When they cannot be read, it logs through Trace and substitutes fallbacks.
 * calculateWID joins fixed-width binary encodings into 102 bits and adds an 8-bit XOR checksum. It
 * then turns the 110 bits into 22 symbols through map_B, with dashes and a version suffix.
 */
package valmemex.common.files;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class WarrantyID {
    /**
     * This is a Warranty ID generator.
     */
    
    public static final WarrantyID INSTANCE = new WarrantyID();
    
    /**
     * Uses the cached serial number and start date with today's date, so only the failure code and
     * the day vary between calls.
     */
    public String getID(String failure_code) {
        Date test_date = new Date();
        return calculateWID(_serial_number, _start_date, test_date, failure_code);
    }
    
	private WarrantyID() {
		loadSerialNumber();
		loadStartDate();
	}
    
    /**
     * An empty serial number or a null date falls back to the cached serial, the cached start date
     * or now.
     */
    private String getID(String serial_number, Date start_date, Date test_date, String failure_code) {
        if (serial_number.isEmpty()) 
            serial_number = _serial_number;
        if (start_date == null) 
            start_date = _start_date;
        if (test_date == null) 
            test_date = new Date();
        return calculateWID(serial_number, start_date, test_date, failure_code);
    }

    /**
     * With a 10-character serial (60 bits) the order is: serial bits 30-59, start date (15 bits),
     * test date (15 bits), serial bits 0-29, failure code (12 bits). That makes 102 bits, then an
     * 8-bit checksum brings the total to 110. The offsets here and the 22 groups read by
     * encodeStringB depend on exactly that serial length.
     */
    private String calculateWID(String serial_number, Date start_date, Date test_date, String failure_code) {
        StringBuilder sb = new StringBuilder();
        String encsn = encodeStringA(serial_number);
        sb.append(encsn.substring(30, encsn.length()));
        sb.append(encodeDate(start_date));
        sb.append(encodeDate(test_date));
        sb.append(encsn.substring(0, 30));
        sb.append(encodeFailureCode(failure_code));
        String enccs = sb.toString();
        sb.append(checksum(enccs, 0x66));
        String pass_A = sb.toString();
        if (dbg) System.out.println("pass A = [" + pass_A.length() + "]" + pass_A);
        // 22 symbols plus 3 dashes plus the two-character version make 27 characters, in four
        // groups of six, the last ending with the version.
        String pass_B = encodeStringB(pass_A) + _version;
        if (dbg) System.out.println("pass B = [" + pass_B.length() + "]" + pass_B);
        return pass_B;
    }

    /**
     * An exception, an empty value or a length other than 10 is logged and replaced by AA00000000.
     * The cached serial therefore always has the ten characters calculateWID's offsets expect.
     */
    private void loadSerialNumber() {
        try {
            _serial_number = valmemex.common.actual_device_tables.CONFIGURATION.getInstance().getSystemSerialNumber();
        } catch (Exception e) {
                Trace.println("ERROR: could not retrieve system serial number:");
                Trace.println(e);
                _serial_number = "AA00000000";
                Trace.println("sn = " + _serial_number);
                return;
        }
        if (_serial_number.isEmpty()) {
            Trace.println("ERROR: serial number is empty");
            Trace.println("Check that asset_control/product_identification/serial_number property in survey.xml exists");
            _serial_number = "AA00000000";
            Trace.println("sn = " + _serial_number);
            return;
        }
        if (_serial_number.length() != 10) {
            Trace.println("ERROR: serial number is invalid");
            _serial_number = "AA00000000";
            Trace.println("sn = " + _serial_number);
            return;
        }
    }

    /**
     * Expects MM/dd/yyyy. If the lookup throws or the text does not parse, the current date is
     * cached instead.
     */
    private void loadStartDate() {
        String bios_date;
        try {
            bios_date = valmemex.common.actual_device_tables.CONFIGURATION.getInstance().getBIOSReleaseDate();
        } catch (Exception e) {
                Trace.println("ERROR: could not retrieve BIOS release date:");
                Trace.println(e);
                _start_date = new Date();
                Trace.println("sd = 'now'");
                return;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy");
            _start_date = formatter.parse(bios_date); 
        } catch (ParseException e) {
            Trace.println(e);
            Trace.println("Check that system/bios/release_date property in survey.xml exists and its value is 'MM/dd/yyyy' formatted as per SMBIOS standard");
            _start_date = new Date();
            Trace.println("sd = 'now'");
            return;
        }
    }

    /**
     * XORs key with thirteen 8-bit chunks taken from the right of s padded with two zero bits. For
     * the 102-bit s the padded string is 112 bits and the loop reads bits 8-111. The eight leading
     * zeros are never read, and the first chunk is s's last six bits plus the two pad zeros.
     */
    private String checksum(String s, int key) {
        String ss = "00000000" + s + "00";
        int slen = ss.length();
        if (dbg) System.out.println("s = [" + slen + "]" + s);
        int xores = key;
        for (int i = 0; i < 13; i++ ) {
            String sbyte = ss.substring(slen - i * 8 - 8, slen - i * 8);
            Integer ibyte = Integer.valueOf(sbyte, 2);
            xores ^= ibyte;
            if (dbg) System.out.println("byte " + i + " (" + (slen - i * 8 - 8) + "-" + (slen - i * 8) + ") = " + sbyte + 
                                        " = 0x" + Integer.toHexString(ibyte) + 
                                        " XOR= 0x" + Integer.toHexString(xores));
        }
        // Left-pads and keeps the last eight digits, so 0x5 becomes 00000101. xores stays within
        // 0xFF because every operand fits in eight bits.
        String css = "00000000" + Integer.toBinaryString(xores);
        css = css.substring(css.length() - 8, css.length());
        if (dbg) System.out.println("FC s XOR 0x" + Integer.toHexString(key) + " = [" + css.length() + "]" + css + 
                                    " = 0x" + Integer.toHexString(Integer.valueOf(css, 2)));
        return css;
    }

    /**
     * Packs a date into 15 bits: year minus 2000 in 6 bits, then day of year in 9. For 1 Feb 2007
     * that is 000111 plus 000100000 (day 32). Only the low 6 year bits survive, so 2064 encodes
     * like 2000.
     */
    private String encodeDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        String ybins = "000000" + Integer.toBinaryString(c.get(Calendar.YEAR) - 2000);
        String yxtract = ybins.substring(ybins.length() - 6, ybins.length());
        if (dbg) System.out.println("Y " + c.get(Calendar.YEAR) + " = [" + ybins.length() + "]" + ybins + ", Yx = [" + yxtract.length() + "]" + yxtract);
        String dbins = "000000000" + Integer.toBinaryString(c.get(Calendar.DAY_OF_YEAR));
        String dxtract = dbins.substring(dbins.length() - 9, dbins.length());
        if (dbg) System.out.println("D " + c.get(Calendar.DAY_OF_YEAR) + " = [" + dbins.length() + "]" + dbins + ", Dx = [" + dxtract.length() + "]" + dxtract);
        return yxtract + dxtract;
    }

    /**
     * Parses the code as hexadecimal and keeps its low 12 bits: "301" is 769, giving 001100000001,
     * and "A23" gives 101000100011. Text that is not hexadecimal is logged and encoded as zero.
     */
    private String encodeFailureCode(String fc) {
        Integer fci = 0;
        try {
            fci =  Integer.valueOf(fc, 16);
        } catch (NumberFormatException e) {
            Trace.println("ERROR: could not parse failure code to integer:");
            Trace.println(e);
            fci = 0;
        }
        String efc = "000000000000" + Integer.toBinaryString(fci);
        efc = efc.substring(efc.length() - 12, efc.length());
        if (dbg) System.out.println("FC \"" + fc + "\" = [" + efc.length() + "]" + efc);
        return efc;
    }

    /**
     * Upper-cases first, so cnd7101234 encodes like CND7101234, and each character becomes its
     * six-bit code from map_A.
     */
    private String encodeStringA(String s) {
        String us = s.toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < us.length(); i++) { 
            sb.append(encodeUnitA(us.charAt(i)));
        }
        String es = sb.toString();
        if (dbg) System.out.println("A \"" + s + "\" = [" + es.length() + "]" + es);
        return es;
    }

    private String encodeUnitA(char c) {
        return map_A.get(("" + c));
    }

    /**
     * Reads exactly 22 five-bit groups (110 bits) and puts a dash before groups 6, 12 and 18.
     */
    private String encodeStringB(String s) {
        StringBuilder sb = new StringBuilder(); 
        for (int i = 0; i < 22; i++ ) {
            if (i > 0 && i % 6 == 0) sb.append("-");
            String s5 = s.substring(i * 5, i * 5 + 5);
            sb.append(encodeUnitB(s5));
        }
        String es = sb.toString();
        if (dbg) System.out.println("B \"" + s + "\" = [" + es.length() + "]" + es);
        return es;
    }

    private String encodeUnitB(String s) {
        return map_B.get(s);
    }

    /**
     * When true, each encoding stage prints its intermediate bit strings to stdout.
     */
    public static boolean dbg = false;
    
    /**
     * Six-bit codes for the characters A-Z and 0-9:
     * 
     * A = 100111 B = 011110 C = 111110 D = 111111 E = 111100 F = 000000
     * G = 000100 H = 001000 I = 010000 J = 001111 K = 010101 L = 000011
     * M = 111101 N = 110100 O = 000111 P = 111001 Q = 110001 R = 111010
     * S = 101101 T = 101001 U = 110111 V = 100011 W = 111011 X = 011111
     * Y = 000010 Z = 100000 
     *
     * 0 = 000001 1 = 010010 2 = 110000 3 = 101111 4 = 010011
     * 5 = 101010 6 = 110011 7 = 001100 8 = 100001 9 = 111000
     */
    
    private final HashMap<String, String> map_A = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
                put("0", "000001");
                put("1", "010010");
                put("2", "110000");
                put("3", "101111");
                put("4", "010011");
                put("5", "101010");
                put("6", "110011");
                put("7", "001100");
                put("8", "100001");
                put("9", "111000");
                put("A", "100111");
                put("B", "011110");
                put("C", "111110");
                put("D", "111111");
                put("E", "111100");
                put("F", "000000");
                put("G", "000100");
                put("H", "001000");
                put("I", "010000");
                put("J", "001111");
                put("K", "010101");
                put("L", "000011");
                put("M", "111101");
                put("N", "110100");
                put("O", "000111");
                put("P", "111001");
                put("Q", "110001");
                put("R", "111010");
                put("S", "101101");
                put("T", "101001");
                put("U", "110111");
                put("V", "100011");
                put("W", "111011");
                put("X", "011111");
                put("Y", "000010");
                put("Z", "100000");
        }
    };

    /**
     * Holds all 32 five-bit patterns, so every group cut by encodeStringB finds an output symbol.
     */
    private final HashMap<String, String> map_B = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        
        {
                put("00000", "0");
                put("00001", "1");
                put("00010", "2");
                put("00011", "3");
                put("00100", "4");
                put("00101", "5");
                put("00110", "6");
                put("00111", "7");
                put("01000", "8");
                put("01001", "9");
                put("01010", "A");
                put("01011", "B");
                put("01100", "C");
                put("01101", "D");
                put("01110", "E");
                put("01111", "F");
                put("10000", "G");
                put("10001", "H");
                put("10010", "J");
                put("10011", "K");
                put("10100", "L");
                put("10101", "M");
                put("10110", "N");
                put("10111", "P");
                put("11000", "Q");
                put("11001", "R");
                put("11010", "S");
                put("11011", "T");
                put("11100", "U");
                put("11101", "V");
                put("11110", "W");
                put("11111", "X");
        }
    };
    
    private String _serial_number = null;
    private Date _start_date = null;
    /**
     * Appended unencoded to the end of every ID.
     */
    private final String _version = "03";
    

    
    /**
     * Main function for testing only:
     * comment out "dbg = true" to avoid verbose output
     */
    public static void main(String[] args) {
        // Prints every stage for one ID from the cached inputs and one from fixed inputs.
        // GregorianCalendar months are zero-based, hence the minus one.
        dbg = true;
        INSTANCE.getID("A23");
        Date sd; Date td; 		
        GregorianCalendar newGregCal=new GregorianCalendar(Integer.parseInt("2007"),Integer.parseInt("2")-1, Integer.parseInt("1"));
        GregorianCalendar newGregCal1=new GregorianCalendar(Integer.parseInt("2007"),Integer.parseInt("3")-1, Integer.parseInt("12"));
        sd=newGregCal.getTime(); td=newGregCal1.getTime();
        
        INSTANCE.getID("cnd7101234", sd, td, "301");
    }
}
