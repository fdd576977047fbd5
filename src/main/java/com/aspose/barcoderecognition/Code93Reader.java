package com.aspose.barcoderecognition;

class Code93Reader extends AbstractScanner2
{    
    private PatternTableReader config;
    private PatternRowDecoder startDecoder;
    private PatternRowDecoder stopDecoder;
    private PatternRowDecoder dataDecoder;
    static ObjectTable charTable = new ObjectTable();
    static ObjectTable extendedTable = new ObjectTable();
    
    static 
    {
        Code93Reader.charTable.putCharPair( '\0', '0' );
        Code93Reader.charTable.putCharPair( '\u0001', '1' );
        Code93Reader.charTable.putCharPair( '\u0002', '2' );
        Code93Reader.charTable.putCharPair( '\u0003', '3' );
        Code93Reader.charTable.putCharPair( '\u0004', '4' );
        Code93Reader.charTable.putCharPair( '\u0005', '5' );
        Code93Reader.charTable.putCharPair( '\u0006', '6' );
        Code93Reader.charTable.putCharPair( '\u0007', '7' );
        Code93Reader.charTable.putCharPair( '\b', '8' );
        Code93Reader.charTable.putCharPair( '\t', '9' );
        Code93Reader.charTable.putCharPair( '\n', 'A' );
        Code93Reader.charTable.putCharPair( '\u000b', 'B' );
        Code93Reader.charTable.putCharPair( '\f', 'C' );
        Code93Reader.charTable.putCharPair( '\r', 'D' );
        Code93Reader.charTable.putCharPair( '\u000e', 'E' );
        Code93Reader.charTable.putCharPair( '\u000f', 'F' );
        Code93Reader.charTable.putCharPair( '\u0010', 'G' );
        Code93Reader.charTable.putCharPair( '\u0011', 'H' );
        Code93Reader.charTable.putCharPair( '\u0012', 'I' );
        Code93Reader.charTable.putCharPair( '\u0013', 'J' );
        Code93Reader.charTable.putCharPair( '\u0014', 'K' );
        Code93Reader.charTable.putCharPair( '\u0015', 'L' );
        Code93Reader.charTable.putCharPair( '\u0016', 'M' );
        Code93Reader.charTable.putCharPair( '\u0017', 'N' );
        Code93Reader.charTable.putCharPair( '\u0018', 'O' );
        Code93Reader.charTable.putCharPair( '\u0019', 'P' );
        Code93Reader.charTable.putCharPair( '\u001a', 'Q' );
        Code93Reader.charTable.putCharPair( '\u001b', 'R' );
        Code93Reader.charTable.putCharPair( '\u001c', 'S' );
        Code93Reader.charTable.putCharPair( '\u001d', 'T' );
        Code93Reader.charTable.putCharPair( '\u001e', 'U' );
        Code93Reader.charTable.putCharPair( '\u001f', 'V' );
        Code93Reader.charTable.putCharPair( ' ', 'W' );
        Code93Reader.charTable.putCharPair( '!', 'X' );
        Code93Reader.charTable.putCharPair( '\"', 'Y' );
        Code93Reader.charTable.putCharPair( '#', 'Z' );
        Code93Reader.charTable.putCharPair( '$', '-' );
        Code93Reader.charTable.putCharPair( '%', '.' );
        Code93Reader.charTable.putCharPair( '&', ' ' );
        Code93Reader.charTable.putCharPair( '\'', '$' );
        Code93Reader.charTable.putCharPair( '(', '/' );
        Code93Reader.charTable.putCharPair( ')', '+' );
        Code93Reader.charTable.putCharPair( '*', '%' );
        Code93Reader.extendedTable.putChar( "%U", '\0' );
        Code93Reader.extendedTable.putChar( "$A", '\u0001' );
        Code93Reader.extendedTable.putChar( "$B", '\u0002' );
        Code93Reader.extendedTable.putChar( "$C", '\u0003' );
        Code93Reader.extendedTable.putChar( "$D", '\u0004' );
        Code93Reader.extendedTable.putChar( "$E", '\u0005' );
        Code93Reader.extendedTable.putChar( "$F", '\u0006' );
        Code93Reader.extendedTable.putChar( "$G", '\u0007' );
        Code93Reader.extendedTable.putChar( "$H", '\b' );
        Code93Reader.extendedTable.putChar( "$I", '\t' );
        Code93Reader.extendedTable.putChar( "$J", '\n' );
        Code93Reader.extendedTable.putChar( "$K", '\u000b' );
        Code93Reader.extendedTable.putChar( "$L", '\f' );
        Code93Reader.extendedTable.putChar( "$M", '\r' );
        Code93Reader.extendedTable.putChar( "$N", '\u000e' );
        Code93Reader.extendedTable.putChar( "$O", '\u000f' );
        Code93Reader.extendedTable.putChar( "$P", '\u0010' );
        Code93Reader.extendedTable.putChar( "$Q", '\u0011' );
        Code93Reader.extendedTable.putChar( "$R", '\u0012' );
        Code93Reader.extendedTable.putChar( "$S", '\u0013' );
        Code93Reader.extendedTable.putChar( "$T", '\u0014' );
        Code93Reader.extendedTable.putChar( "$U", '\u0015' );
        Code93Reader.extendedTable.putChar( "$V", '\u0016' );
        Code93Reader.extendedTable.putChar( "$W", '\u0017' );
        Code93Reader.extendedTable.putChar( "$X", '\u0018' );
        Code93Reader.extendedTable.putChar( "$Y", '\u0019' );
        Code93Reader.extendedTable.putChar( "$Z", '\u001a' );
        Code93Reader.extendedTable.putChar( "%A", '\u001b' );
        Code93Reader.extendedTable.putChar( "%B", '\u001c' );
        Code93Reader.extendedTable.putChar( "%C", '\u001d' );
        Code93Reader.extendedTable.putChar( "%D", '\u001e' );
        Code93Reader.extendedTable.putChar( "%E", '\u001f' );
        Code93Reader.extendedTable.putChar( " ", ' ' );
        Code93Reader.extendedTable.putChar( "/A", '!' );
        Code93Reader.extendedTable.putChar( "/B", '\"' );
        Code93Reader.extendedTable.putChar( "/C", '#' );
        Code93Reader.extendedTable.putChar( "/D", '$' );
        Code93Reader.extendedTable.putChar( "/E", '%' );
        Code93Reader.extendedTable.putChar( "/F", '&' );
        Code93Reader.extendedTable.putChar( "/G", '\'' );
        Code93Reader.extendedTable.putChar( "/H", '(' );
        Code93Reader.extendedTable.putChar( "/I", ')' );
        Code93Reader.extendedTable.putChar( "/J", '*' );
        Code93Reader.extendedTable.putChar( "/K", '+' );
        Code93Reader.extendedTable.putChar( "/L", ',' );
        Code93Reader.extendedTable.putChar( "-", '-' );
        Code93Reader.extendedTable.putChar( ".", '.' );
        Code93Reader.extendedTable.putChar( "/O", '/' );
        Code93Reader.extendedTable.putChar( "0", '0' );
        Code93Reader.extendedTable.putChar( "1", '1' );
        Code93Reader.extendedTable.putChar( "2", '2' );
        Code93Reader.extendedTable.putChar( "3", '3' );
        Code93Reader.extendedTable.putChar( "4", '4' );
        Code93Reader.extendedTable.putChar( "5", '5' );
        Code93Reader.extendedTable.putChar( "6", '6' );
        Code93Reader.extendedTable.putChar( "7", '7' );
        Code93Reader.extendedTable.putChar( "8", '8' );
        Code93Reader.extendedTable.putChar( "9", '9' );
        Code93Reader.extendedTable.putChar( "/Z", ':' );
        Code93Reader.extendedTable.putChar( "%F", ';' );
        Code93Reader.extendedTable.putChar( "%G", '<' );
        Code93Reader.extendedTable.putChar( "%H", '=' );
        Code93Reader.extendedTable.putChar( "%I", '>' );
        Code93Reader.extendedTable.putChar( "%J", '?' );
        Code93Reader.extendedTable.putChar( "%V", '@' );
        Code93Reader.extendedTable.putChar( "A", 'A' );
        Code93Reader.extendedTable.putChar( "B", 'B' );
        Code93Reader.extendedTable.putChar( "C", 'C' );
        Code93Reader.extendedTable.putChar( "D", 'D' );
        Code93Reader.extendedTable.putChar( "E", 'E' );
        Code93Reader.extendedTable.putChar( "F", 'F' );
        Code93Reader.extendedTable.putChar( "G", 'G' );
        Code93Reader.extendedTable.putChar( "H", 'H' );
        Code93Reader.extendedTable.putChar( "I", 'I' );
        Code93Reader.extendedTable.putChar( "J", 'J' );
        Code93Reader.extendedTable.putChar( "K", 'K' );
        Code93Reader.extendedTable.putChar( "L", 'L' );
        Code93Reader.extendedTable.putChar( "M", 'M' );
        Code93Reader.extendedTable.putChar( "N", 'N' );
        Code93Reader.extendedTable.putChar( "O", 'O' );
        Code93Reader.extendedTable.putChar( "P", 'P' );
        Code93Reader.extendedTable.putChar( "Q", 'Q' );
        Code93Reader.extendedTable.putChar( "R", 'R' );
        Code93Reader.extendedTable.putChar( "S", 'S' );
        Code93Reader.extendedTable.putChar( "T", 'T' );
        Code93Reader.extendedTable.putChar( "U", 'U' );
        Code93Reader.extendedTable.putChar( "V", 'V' );
        Code93Reader.extendedTable.putChar( "W", 'W' );
        Code93Reader.extendedTable.putChar( "X", 'X' );
        Code93Reader.extendedTable.putChar( "Y", 'Y' );
        Code93Reader.extendedTable.putChar( "Z", 'Z' );
        Code93Reader.extendedTable.putChar( "%K", '[' );
        Code93Reader.extendedTable.putChar( "%L", '\\' );
        Code93Reader.extendedTable.putChar( "%M", ']' );
        Code93Reader.extendedTable.putChar( "%N", '^' );
        Code93Reader.extendedTable.putChar( "%O", '_' );
        Code93Reader.extendedTable.putChar( "%W", '`' );
        Code93Reader.extendedTable.putChar( "+A", 'a' );
        Code93Reader.extendedTable.putChar( "+B", 'b' );
        Code93Reader.extendedTable.putChar( "+C", 'c' );
        Code93Reader.extendedTable.putChar( "+D", 'd' );
        Code93Reader.extendedTable.putChar( "+E", 'e' );
        Code93Reader.extendedTable.putChar( "+F", 'f' );
        Code93Reader.extendedTable.putChar( "+G", 'g' );
        Code93Reader.extendedTable.putChar( "+H", 'h' );
        Code93Reader.extendedTable.putChar( "+I", 'i' );
        Code93Reader.extendedTable.putChar( "+J", 'j' );
        Code93Reader.extendedTable.putChar( "+K", 'k' );
        Code93Reader.extendedTable.putChar( "+L", 'l' );
        Code93Reader.extendedTable.putChar( "+M", 'm' );
        Code93Reader.extendedTable.putChar( "+N", 'n' );
        Code93Reader.extendedTable.putChar( "+O", 'o' );
        Code93Reader.extendedTable.putChar( "+P", 'p' );
        Code93Reader.extendedTable.putChar( "+Q", 'q' );
        Code93Reader.extendedTable.putChar( "+R", 'r' );
        Code93Reader.extendedTable.putChar( "+S", 's' );
        Code93Reader.extendedTable.putChar( "+T", 't' );
        Code93Reader.extendedTable.putChar( "+U", 'u' );
        Code93Reader.extendedTable.putChar( "+V", 'v' );
        Code93Reader.extendedTable.putChar( "+W", 'w' );
        Code93Reader.extendedTable.putChar( "+X", 'x' );
        Code93Reader.extendedTable.putChar( "+Y", 'y' );
        Code93Reader.extendedTable.putChar( "+Z", 'z' );
        Code93Reader.extendedTable.putChar( "%P", '{' );
        Code93Reader.extendedTable.putChar( "%Q", '|' );
        Code93Reader.extendedTable.putChar( "%R", '}' );
        Code93Reader.extendedTable.putChar( "%S", '~' );
        Code93Reader.extendedTable.putChar( "%T", '\u007f' );
        Code93Reader.extendedTable.putChar( "%X", '\u007f' );
        Code93Reader.extendedTable.putChar( "%Y", '\u007f' );
        Code93Reader.extendedTable.putChar( "%Z", '\u007f' );
    }
    
    Code93Reader() {
        this.config = ServiceLocator.getDataMatrixInfo();
        this.startDecoder = PatternRowDecoder.create(this.config.getTable().getOrCreate(3), this.config.getTable().getOrCreate(4), this.config.getStartQuietZone(), 9);
        this.stopDecoder = PatternRowDecoder.create(this.config.getTable().getOrCreate(5), this.config.getTable().getOrCreate(6), this.config.getEndQuietZone(), 10);
        this.dataDecoder = PatternRowDecoder.create(this.config.getTable().getOrCreate(1), this.config.getTable().getOrCreate(2), this.config.getPatternLength(), 9);
    }
    
    static Code93Reader create() {
        return new Code93Reader();
    }
    
    @Override
    void scanRow(final ScanLine2 buffer) {
        int startPosition = 0;
        final int length = buffer.getLength();
        if (length < this.config.getMinValue()) {
            return;
        }
        int value = buffer.getBit(startPosition);
        for (int n = 1; n < 6; ++n) {
            value += buffer.getBit(startPosition + n);
        }
        int divisor = 2;
        while (startPosition + this.config.getEndQuietZone() < length) {
            if (startPosition != 0 && buffer.getBit(startPosition - 1) <= value / divisor || buffer.getBit(startPosition + 6) >= value / 2) {
                if (startPosition > this.config.getStartQuietZone() && buffer.getBit(startPosition - 1) < value / 2 && (startPosition + this.config.getEndQuietZone() == length - 1 || buffer.getBit(startPosition + this.config.getEndQuietZone()) > value / divisor)) {
                    final int row = this.stopDecoder.decodeRow(buffer, startPosition);
                    if (row >= 0) {
                        final char decodeChar = this.stopDecoder.decodeChar(row);
                        this.scanVertical(buffer, startPosition, this.config.getEndQuietZone(), decodeChar, BarCodeReadType.code93StandardMask);
                    }
                }
            }
            else {
                final int row = this.startDecoder.decodeRow(buffer, startPosition);
                if (row >= 0) {
                    final char decodeChar = this.startDecoder.decodeChar(row);
                    this.scanHorizontal(buffer, startPosition, this.config.getStartQuietZone(), decodeChar, BarCodeReadType.code93StandardMask);
                }
            }
            // slide the six-element window one position to the right
            value -= buffer.getBit(startPosition);
            value += buffer.getBit(startPosition + 6);
            ++startPosition;
        }
    }
    
    @Override
    CodeRecord createResult(final ScanLineSource barcodeRow, int rowNumber) {
        if (rowNumber == -1) {
            rowNumber = barcodeRow.getRowNumber();
        }
        final IntegerList row = barcodeRow.getRow(rowNumber);
        final int length;
        if ((length = row.getLength()) < this.config.getMinValue()) {
            return null;
        }
        final int rowLength = row.getLength();
        final CharList list = new CharList();
        final int startPosition = 0;
        int spare = 0;
        final int startMatch;
        if ((startMatch = this.startDecoder.decodeRow(row, startPosition)) < 0) {
            return null;
        }
        spare += this.config.getStartQuietZone();
        for (int count = 1; spare + this.config.getEndQuietZone() < rowLength; spare += this.config.getStartQuietZone(), ++count) {
            final int dataMatch;
            if ((dataMatch = this.dataDecoder.decodeRow(row, spare)) < 0) {
                return null;
            }
            list.append(this.dataDecoder.decodeChar(dataMatch));
        }
        final int stopMatch;
        if ((stopMatch = this.stopDecoder.decodeRow(row, spare)) >= 0) {
            this.stopDecoder.decodeChar(stopMatch);
            this.startDecoder.decodeChar(startMatch);
            final CodeRecord record = new CodeRecord(new String(list.toCharArray()), this.config.getReadType());
            record.prefixChar = '*';
            record.suffixChar = '*';
            this.verifyChecksums(record);
            if (!decodeBasic(record)) {
                decodeFullAscii(record);
            }
            return record;
        }
        return null;
    }
    
    private static void decodeFullAscii(final RecognizedSymbol recognizedSymbol) {
        final StringBuffer sb = new StringBuffer();
        final String text = recognizedSymbol.getText();
        for (int i = 0; i < text.length(); ++i) {
            final char ch;
            if ((ch = recognizedSymbol.getText().charAt(i)) == '\u0081' && i == text.length() - 1) {
                break;
            }
            String s;
            if (ch > '*' && ch < '/' && i + 1 < text.length() && Code93Reader.charTable.containsChar(text.charAt(i + 1))) {
                final char c = (char)Code93Reader.charTable.getByChar(text.charAt(i + 1));
                s = StringUtils.emptyString();
                if (ch == '+') {
                    s = "$" + c;
                }
                else if (ch == ',') {
                    s = "%" + c;
                }
                else if (ch == '-') {
                    s = "/" + c;
                }
                else if (ch == '.') {
                    s = "+" + c;
                }
                if (s != StringUtils.emptyString() && Code93Reader.extendedTable.containsKey(s)) {
                    sb.append(Code93Reader.extendedTable.get(s));
                    ++i;
                }
            }
            else if (Code93Reader.charTable.containsChar(ch)) {
                sb.append(Code93Reader.charTable.getByChar(ch));
            }
        }
        recognizedSymbol.setText(sb.toString());
        recognizedSymbol.offset = BarCodeReadType.code93ExtendedMask;
    }
    
    private static boolean decodeBasic(final RecognizedSymbol recognizedSymbol) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < recognizedSymbol.getText().length(); ++i) {
            final char ch = recognizedSymbol.getText().charAt(i);
            if (!Code93Reader.charTable.containsChar(ch)) {
                return false;
            }
            sb.append(Code93Reader.charTable.getByChar(ch));
        }
        recognizedSymbol.setText(sb.toString());
        return true;
    }
    
    private void verifyChecksums(final CodeRecord codeRecord) {
        final String text = codeRecord.getText();
        // C and K are the last two characters; a text too short to hold them stays unverified.
        if (text.length() < 3) {
            return;
        }
        int weight = 1;
        int sum = 0;
        for (int i = text.length() - 3; i >= 0; --i) {
            sum += text.charAt(i) * weight;
            if (++weight > 20) {
                weight = 1;
            }
        }
        if (sum % 47 != text.charAt(text.length() - 2)) {
            codeRecord.setInverted(false);
            return;
        }
        int weight2 = 1;
        int sum2 = 0;
        for (int k = text.length() - 2; k >= 0; --k) {
            sum2 += text.charAt(k) * weight2;
            if (++weight2 > 15) {
                weight2 = 1;
            }
        }
        if (sum2 % 47 != text.charAt(text.length() - 1)) {
            codeRecord.setInverted(false);
            return;
        }
        codeRecord.setInverted(true);
    }
}
