/*
 * Turns a Data Matrix symbol into decoded text, and can also locate and sample such a symbol from
 * a scanned image. decode runs readMatrix first, which picks the Version from the matrix size,
 * strips the alignment patterns into bitMatrix and sizes visitedBits. It then runs
 * correctAndAssemble, which reads codewords along the diagonal placement, splits them into blocks
 * per the version table and rejoins their data codewords into a BitStream for BitStreamDecoder.
 * The fields version, bitMatrix and visitedBits are shared state set by readMatrix, so
 * readCodewords and the isBlackAt readers need it to run first. detectMatrix works apart from this
 * path: it classifies the four edges of a rectangle, finds the corner shared by two chosen edges
 * and returns a grid sampled through a perspective transform.
 */
package com.aspose.barcoderecognition;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;

class DataMatrixDecoder {

	/**
	 * The steps must run in this order because readMatrix fills the fields that correctAndAssemble
	 * reads. The stream it returns has already been sought back to offset 0 for the decoder.
	 */
	StringBuffer decode(BitMatrix matrix) {

		readMatrix(matrix);

		BitStream stream = correctAndAssemble();

		BitStreamDecoder decoder = new BitStreamDecoder();
		StringBuffer result = decoder.decode(stream);

		return result;
	}

	DataMatrixDecoder(ScanSource image) {

		this.image = image;
	}

	/**
	 * Module grid with the finder and alignment patterns removed, as built by extractDataRegions;
	 * every codeword read goes through it.
	 */
	BitMatrix bitMatrix;

	private ScanSource image;

	/**
	 * Set by readMatrix from the matrix size; extractDataRegions, readCodewords and the block code
	 * all depend on it.
	 */
	Version version;

	/**
	 * Same size as bitMatrix. isBlackAt marks each module it reads, and readCodewords skips a Utah
	 * position whose anchor module is already marked, so modules taken by a corner shape are not
	 * read twice.
	 */
	BitMatrix visitedBits;

	// No-op: the blocks are passed on unchanged.
	static void reserveBytes(byte[] codewords, int dataCodewords) { 
	}

	static class Version {

		/**
		 * versionNumber is the row index into versionTable, not the number in the row's first
		 * column. The total sums blocks times (data plus EC) over all groups: for the first row
		 * that is 1 * (3 + 5) = 8, and for index 23 it is 8 * (156 + 62) + 2 * (155 + 62) = 2178.
		 */
		Version(int versionNumber) {

			this.versionNumber = versionNumber;

			this.versionData = versionTable[this.versionNumber];

			int total = 0;

			int ecc = getEcCodewordsPerBlock();

			int nb = getEcBlockGroupCount();

			for (int i = 0; i < nb; i++) {

				total += getNumBlocks(i) * (getDataCodewordsPerBlock(i) + ecc);
			}

			this.totalCodewords = total;

		}

		int[] versionData;

		int versionNumber;

		int totalCodewords;

		int getEcBlockGroupCount(){ return versionData[6]; }

		int getEcCodewordsPerBlock(){ return versionData[5]; }
		
		/**
		 * Group g's pair sits at index 7 + 2g (block count) and 8 + 2g (data codewords); for index
		 * 23, group 1 reads indexes 9 and 10, giving 2 blocks of 155.
		 */
		int getNumBlocks(int ecBlockGroup) {

			return versionData[6 + 2 * ecBlockGroup + 1];
		}

		int getDataCodewordsPerBlock(int ecBlockGroup) {

			return versionData[6 + 2 * ecBlockGroup + 2];
		}

		int getVersionNumber(){ return versionNumber;	}

		int getSymbolRows(){ return versionData[1]; }

		int getSymbolColumns(){ return versionData[2]; }
		
		int getDataRegionRows() {

			return versionData[3];
		}

		int getDataRegionColumns() {

			return versionData[4];
		}

		int getTotalCodewords() {

			return totalCodewords;
		}

		/**
		 * Odd row or column counts are rejected with BarcodeException("Argument"); otherwise the
		 * first row with matching symbol rows and columns wins, and a size with no match also
		 * throws.
		 */
		static Version forDimensions(int numRows, int numColumns) {

			if ((numRows & 0x01) != 0 || (numColumns & 0x01) != 0) {

				throw new BarcodeException("Argument");
			}
			int num = versionTable.length;

			for (int i = 0; i < num; i++) {

				if (versionTable[i][1] == numRows && versionTable[i][2] == numColumns) {

					return new Version(i);
				}
			}
			throw new BarcodeException();
		}

		// Per version: number, symbol rows, symbol columns, data region rows, data region columns,
		// EC codewords per block, block group count, then (block count, data codewords) per group.
		static int[][] versionTable = { 
			new int[]{ 1, 10, 10, 8, 8, 5, 1, 1, 3 }
			, new int[]{ 2, 12, 12, 10, 10, 7, 1, 1, 5 }
			, new int[]{ 3, 14, 14, 12, 12, 10, 1, 1, 8 }
			, new int[]{ 4, 16, 16, 14, 14, 12, 1, 1, 12 }
			, new int[]{ 5, 18, 18, 16, 16, 14, 1, 1, 18 }
			, new int[]{ 6, 20, 20, 18, 18, 18, 1, 1, 22 }
			, new int[]{ 7, 22, 22, 20, 20, 20, 1, 1, 30 }
			, new int[]{ 8, 24, 24, 22, 22, 24, 1, 1, 36 }
			, new int[]{ 9, 26, 26, 24, 24, 28, 1, 1, 44 }
			, new int[]{ 10, 32, 32, 14, 14, 36, 1, 1, 62 }
			, new int[]{ 11, 36, 36, 16, 16, 42, 1, 1, 86 }
			, new int[]{ 12, 40, 40, 18, 18, 48, 1, 1, 114 }
			, new int[]{ 13, 44, 44, 20, 20, 56, 1, 1, 144 }
			, new int[]{ 14, 48, 48, 22, 22, 68, 1, 1, 174 }
			, new int[]{ 15, 52, 52, 24, 24, 42, 1, 2, 102 }
			, new int[]{ 16, 64, 64, 14, 14, 56, 1, 2, 140 }
			, new int[]{ 17, 72, 72, 16, 16, 36, 1, 4, 92 }
			, new int[]{ 18, 80, 80, 18, 18, 48, 1, 4, 114 }
			, new int[]{ 19, 88, 88, 20, 20, 56, 1, 4, 144 }
			, new int[]{ 20, 96, 96, 22, 22, 68, 1, 4, 174 }
			, new int[]{ 21, 104, 104, 24, 24, 56, 1, 6, 136 }
			, new int[]{ 22, 120, 120, 18, 18, 68, 1, 6, 175 }
			, new int[]{ 23, 132, 132, 20, 20, 62, 1, 8, 163 }
			, new int[]{ 24, 144, 144, 22, 22, 62, 2, 8, 156, 2, 155 }
			, new int[]{ 25, 8, 18, 6, 16, 7, 1, 1, 5 }
			, new int[]{ 26, 8, 32, 6, 14, 11, 1, 1, 10 }
			, new int[]{ 27, 12, 26, 10, 24, 14, 1, 1, 16 }
			, new int[]{ 28, 12, 36, 10, 16, 18, 1, 1, 22 }
			, new int[]{ 29, 16, 36, 10, 16, 24, 1, 1, 32 }
			, new int[]{ 30, 16, 48, 14, 22, 28, 1, 1, 49 }
		};

	}

	/**
	 * codewordCount holds only the data codeword count, while codewords is sized for data plus EC
	 * and filled data first, as deinterleaveBlocks arranges.
	 */
	static class DataBlock {

		int codewordCount;

		byte[] codewords;

		DataBlock(int dataCodewords, byte[] codewords) {

			this.codewordCount = dataCodewords;

			this.codewords = codewords;
		}
	}

	/**
	 * Rebuilds the data codeword stream by reading the blocks round-robin, position by position,
	 * leaving the EC tail of each block out.
	 */
	static BitStream joinBlocks(DataBlock[] dataBlocks, DataMatrixDecoder.Version version) {

		BitStream stream = new BitStream();

		int nblocks = dataBlocks.length;
		
		// A single block is written directly, its first codewordCount bytes only.
		if (nblocks == 1) {

			stream.writeBytes(dataBlocks[0].codewords, 0, dataBlocks[0].codewordCount);
		} 
		else {

			// The first block is the longest, so its length minus EC is the largest data count:
			// 218 - 62 = 156 for index 23, where the last two blocks hold only 155.
			int codewordsPerBlock = dataBlocks[0].codewords.length - version.getEcCodewordsPerBlock();

			// Every block has the first codewordsPerBlock - 1 positions, so these are interleaved
			// block by block before the last position is handled.
			for (int i = 0; i < codewordsPerBlock - 1; i++) {

				for (int j = 0; j < nblocks; j++) {

					stream.writeByte(dataBlocks[j].codewords[i]);
				}
			}

			// In version 24 only the first 8 blocks hold a last data codeword.
			boolean oddError = version.getVersionNumber() == 23;

			// getVersionNumber returns the table index, so comparing with 23 matches the row whose
			// first column is 24; its 8 blocks of 156 come before the 2 of 155.
			int nblocksToRead = oddError ? 8 : nblocks;

			for (int j = 0; j < nblocksToRead; j++) {

				stream.writeByte(dataBlocks[j].codewords[codewordsPerBlock - 1]);
			}
		}

		// Seeks to offset 0 so the caller reads from the first data codeword rather than from the
		// end of what was written.
		stream.seek(0, Mode.ZERO);

		return stream;
	}

	/**
	 * Inverse of the interleaving in joinBlocks, extended to the EC codewords: while all blocks
	 * are filled alike, codeword k goes to block k mod n at position k / n. For index 14 (2 blocks
	 * of 102 + 42), codewords 0 and 1 start blocks 0 and 1, 202 and 203 fill position 101, and 204
	 * onward alternate through EC positions 102 to 143.
	 */
	static DataBlock[] deinterleaveBlocks(byte[] codewords, DataMatrixDecoder.Version version) {

		int totalBlocks = 0;

		int numECBlocks = version.getEcBlockGroupCount();
		
		for (int i = 0; i < numECBlocks; i++) {

			totalBlocks += version.getNumBlocks(i);
		}

		DataBlock[] dataBlocks = new DataBlock[totalBlocks];

		int totalBlockID = 0;

		for (int i = 0; i < numECBlocks; i++) {
			
			int numBlocks = version.getNumBlocks(i);
			
			for (int j = 0; j < numBlocks; j++) {

				int numDataCodewords = version.getDataCodewordsPerBlock(i);

				int numBlockCodewords = version.getEcCodewordsPerBlock() + numDataCodewords;

				dataBlocks[totalBlockID++] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
			}
		}

		// Relies on the first block being among the longest, which the table's one two-group row
		// meets with 156 listed before 155.
		int maxDataCodewords = dataBlocks[0].codewords.length - version.getEcCodewordsPerBlock();

		int codewordIndex = 0;
		
		for (int i = 0; i < maxDataCodewords - 1; i++) {

			for (int j = 0; j < totalBlockID; j++) {

				dataBlocks[j].codewords[i] = codewords[codewordIndex++];
			}
		}

		boolean oddError = (version.getVersionNumber() == 23);

		int nblocksToRead = oddError ? 8 : totalBlockID;

		// At index 23 only blocks 0 to 7 have a position 155 left after the shared part, since
		// blocks 8 and 9 are 155 data codewords long.
		for (int j = 0; j < nblocksToRead; j++) {

			dataBlocks[j].codewords[maxDataCodewords - 1] = codewords[codewordIndex++];
		}

		int max = dataBlocks[0].codewords.length;

		// EC codewords are interleaved the same way. At index 23, i runs 156 to 217, so blocks 8
		// and 9 (length 217) receive positions 155 to 216 through the shift below, and all 2178
		// codewords are consumed.
		for (int i = maxDataCodewords; i < max; i++) {

			for (int j = 0; j < totalBlockID; j++) { 

				// The shorter blocks of version 24 have their EC codewords one position earlier.
				int iOffset = oddError && j > 7 ? i - 1 : i;

				dataBlocks[j].codewords[iOffset] = codewords[codewordIndex++];
			} 
		}

		return dataBlocks;
	}

	/**
	 * version must be set before extractDataRegions, which reads it. visitedBits is then sized
	 * from the extracted matrix, not the input, because the readers index into bitMatrix.
	 */
	void readMatrix(BitMatrix matrix) { 

		int size = matrix.getSize();

		this.version = readVersion(matrix);

		this.bitMatrix = extractDataRegions(matrix); 

		this.visitedBits = new BitMatrix(this.bitMatrix.getSize()); 
	}

	/**
	 * The same size is passed for rows and columns, so only table rows whose two dimensions are
	 * equal can match.
	 */
	static Version readVersion(BitMatrix matrix) {

		int size = matrix.getSize();

		return Version.forDimensions(size, size);

	}

	// Walks the diagonal codeword placement, reading the four special corner shapes when reached.
	byte[] readCodewords() {

		// One slot per codeword of the version, filled in placement order; codewordsFound is the
		// write position.
		byte[] codewords = new byte[version.getTotalCodewords()];

		// The walk starts at row 4, column 0 and moves along diagonals. Shape cells may fall
		// outside the matrix, since isBlackAt wraps such positions.
		int row = 4;

		int col = 0;

		// numColumns copies numRows because bitMatrix is square, so the corner conditions on
		// numColumns test the extracted side length.
		int numRows = bitMatrix.getSize();

		int numColumns = numRows;

		boolean corner1Read = false;

		boolean corner2Read = false;

		boolean corner3Read = false;

		boolean corner4Read = false;

		int codewordsFound = 0;

		do 
		{

			// Corner A has no size condition and is taken the first time the walk reaches row
			// numRows at column 0. Each flag lets a shape be read at most once, and after any
			// corner the walk steps up-right like a normal step.
			if (row == numRows && col == 0 && !corner1Read) {

				codewords[codewordsFound++] = (byte) readCornerA(numRows, numColumns);

				row -= 2;

				col += 2;

				corner1Read = true;

			} 
			else if (row == numRows - 2 && col == 0 && (numColumns & 0x03) != 0 && !corner2Read) {

				// Corner B applies when the side is not a multiple of 4, e.g. side 10 (10 & 3 =
				// 2).
				codewords[codewordsFound++] = (byte) readCornerB(numRows, numColumns);

				row -= 2;

				col += 2;

				corner2Read = true;

			} 
			else if (row == numRows + 4 && col == 2 && (numColumns & 0x07) == 0 && !corner3Read) {

				// Corner C applies when the side is a multiple of 8, e.g. the 8 x 8 matrix of the
				// first table row, and is reached at row numRows + 4, column 2.
				codewords[codewordsFound++] = (byte) readCornerC(numRows, numColumns);

				row -= 2;

				col += 2;

				corner3Read = true;

			} 
			else if (row == numRows - 2 && col == 0 && (numColumns & 0x07) == 4 && !corner4Read) {

				// Corner D applies when the side leaves 4 modulo 8, e.g. side 12 (12 & 7 = 4).
				codewords[codewordsFound++] = (byte) readCornerD(numRows, numColumns);

				row -= 2;

				col += 2;

				corner4Read = true;

			} 
			else 
			{
				do 
				{

					// A Utah shape is read only when its anchor is inside the matrix and not yet
					// visited; anchors outside are skipped but still advance the diagonal.
					if (row < numRows && col >= 0 && !visitedBits.getBit(row, col)) {

						codewords[codewordsFound++] = (byte) readUtahPattern(row, col, numRows, numColumns);
					}

					row -= 2;

					col += 2;
				} 
				while (row >= 0 && col < numColumns);

				// Moves from the end of the up-right sweep to the start of the down-left sweep:
				// one row down and three columns right of the last out-of-range point.
				row++;

				col += 3;

				do 
				{
					if (row >= 0 && col < numColumns && !visitedBits.getBit(row, col)) {

						codewords[codewordsFound++] = (byte) readUtahPattern(row, col, numRows, numColumns);
					}

					row += 2;

					col -= 2;
				} 
				while (row < numRows && col >= 0);

				// Shifts the start of the next up-right sweep three rows down and one column
				// right.
				row += 3;

				col++;

			}

		} while (row < numRows || col < numColumns);

		// The outer loop exits only when row and column are both at or past the matrix edge.
		return codewords;
	}

	/**
	 * Ties the codeword pipeline together: placement read, split into blocks by the version table,
	 * a pass of each block through reserveBytes, then re-interleaving of only the data codewords
	 * into the returned stream.
	 */
	BitStream correctAndAssemble() {

		byte[] codewords = readCodewords();

		DataBlock[] dataBlocks = deinterleaveBlocks(codewords, version); 

		for (int i = 0; i < dataBlocks.length; i++) {
			
			DataBlock dataBlock = dataBlocks[i];
				
			reserveBytes(dataBlock.codewords, dataBlock.codewordCount);
						
		}

		return DataMatrixDecoder.joinBlocks(dataBlocks, version);
	}

	/**
	 * Marks the module as visited before reading it, so every module sampled by a Utah or corner
	 * shape is excluded as a later anchor.
	 */
	boolean isBlackAt(int row, int column, int numRows, int numColumns) {

		// Positions outside the matrix wrap around to the opposite side.
		if (row < 0) { 

			// Row wrap: for side 8, (8 + 4) & 7 = 4, so the column is unchanged; for side 10, 14 &
			// 7 = 6 shifts the column by -2.
			row += numRows;

			column += 4 - ((numRows + 4) & 0x07);
		}

		// Column wrap mirrors the row case, adjusting the row by 4 - ((numColumns + 4) & 7). It
		// runs after the row test, so one position can get both corrections.
		if (column < 0) { 

			column += numColumns;

			row += 4 - ((numColumns + 4) & 0x07);
		}

		visitedBits.setBit(row, column);

		return bitMatrix.getBit(row, column);
	}


	/**
	 * Builds a byte from the eight modules of the Utah shape, most significant bit first: the two
	 * at row - 2 (columns - 2, - 1), the three at row - 1 (columns - 2 to 0), then the three at
	 * row. Only (row, column) black gives 1; only (row - 2, column - 2) black gives 128.
	 */
	int readUtahPattern(int row, int column, int numRows, int numColumns) { 

		int currentByte = 0;

		if (isBlackAt(row - 2, column - 2, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(row - 2, column - 1, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(row - 1, column - 2, numRows, numColumns)) {
			
			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(row - 1, column - 1, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(row - 1, column, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(row, column - 2, numRows, numColumns)) {

			currentByte |= 1;

		}

		currentByte <<= 1;

		if (isBlackAt(row, column - 1, numRows, numColumns)) {

			currentByte |= 1;

		}

		currentByte <<= 1;

		if (isBlackAt(row, column, numRows, numColumns)) {

			currentByte |= 1;

		}

		return currentByte;
	}


	/**
	 * Same bit order as readUtahPattern, but from fixed positions: bottom row columns 0 to 2, the
	 * top row's last two columns, then rows 1 to 3 of the last column.
	 */
	int readCornerA(int numRows, int numColumns) {

		int currentByte = 0;

		if (isBlackAt(numRows - 1, 0, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(numRows - 1, 1, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(numRows - 1, 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 1, numRows, numColumns)) {
 
			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(2, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(3, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		return currentByte;
	}

	/**
	 * Takes the last three rows of column 0, the top row's last four columns, then row 1 of the
	 * last column, most significant bit first.
	 */
	int readCornerB(int numRows, int numColumns) {

		int currentByte = 0;

		if (isBlackAt(numRows - 3, 0, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(numRows - 2, 0, numRows, numColumns)) {

			currentByte |= 1;

		}

		currentByte <<= 1;

		if (isBlackAt(numRows - 1, 0, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 4, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 3, numRows, numColumns)) {

			currentByte |= 1;

		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;

		}

		return currentByte;
	}

	/**
	 * Takes column 0 and the last column of the bottom row, then the last three columns of rows 0
	 * and 1, most significant bit first.
	 */
	int readCornerC(int numRows, int numColumns) {

		int currentByte = 0;

		if (isBlackAt(numRows - 1, 0, numRows, numColumns)) {
			
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(numRows - 1, numColumns - 1, numRows, numColumns)) {
		
			currentByte |= 1;
			}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 3, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 3, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		return currentByte;
	}

	/**
	 * Takes the last three rows of column 0, the top row's last two columns, then rows 1 to 3 of
	 * the last column, most significant bit first.
	 */
	int readCornerD(int numRows, int numColumns) {

		int currentByte = 0;

		if (isBlackAt(numRows - 3, 0, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(numRows - 2, 0, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(numRows - 1, 0, numRows, numColumns)) {

			currentByte |= 1;

		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 2, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(0, numColumns - 1, numRows, numColumns)) {
		
			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(1, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(2, numColumns - 1, numRows, numColumns)) {

			currentByte |= 1;
		}

		currentByte <<= 1;

		if (isBlackAt(3, numColumns - 1, numRows, numColumns)) {
 
			currentByte |= 1;
		}

		return currentByte;
	}

	// Copies the data regions into one matrix, dropping the alignment patterns between them.
	BitMatrix extractDataRegions(BitMatrix matrix) {

		int symbolSizeRows = version.getSymbolRows();

		int symbolSizeColumns = version.getSymbolColumns();

		int dataSizeRows = version.getDataRegionRows();

		int dataSizeColumns = version.getDataRegionColumns();

		// Region counts come from integer division: for row index 9 (32 x 32 symbol, 14-module
		// regions), 32 / 14 = 2 each way.
		int numDataRegionsRow = symbolSizeRows / dataSizeRows;

		int numDataRegionsColumn = symbolSizeColumns / dataSizeColumns;

		int sizeDataRegionRow = numDataRegionsRow * dataSizeRows;

		// BitMatrix takes one size here, so the result is square with the row side: 2 * 14 = 28
		// for the example above.
		BitMatrix bitMatrixWithoutAlignment = new BitMatrix(sizeDataRegionRow);
		
		for (int dataRegionRow = 0; dataRegionRow < numDataRegionsRow; ++dataRegionRow) {

			int dataRegionRowOffset = dataRegionRow * dataSizeRows;
			
			for (int dataRegionColumn = 0; dataRegionColumn < numDataRegionsColumn; ++dataRegionColumn) {

				int dataRegionColumnOffset = dataRegionColumn * dataSizeColumns;

				for (int i = 0; i < dataSizeRows; ++i) {

					// Each region spans its data size plus 2 pattern modules, with 1 to skip
					// before its first data row; row 0 of the second region row comes from source
					// row 1 * 16 + 1 = 17.
					int readRowOffset = dataRegionRow * (dataSizeRows + 2) + 1 + i;

					int writeRowOffset = dataRegionRowOffset + i;

					for (int j = 0; j < dataSizeColumns; ++j) {

						int readColumnOffset = dataRegionColumn * (dataSizeColumns + 2) + 1 + j;
						
						// Only dark source modules are written to the new matrix.
						if (matrix.getBit(readRowOffset, readColumnOffset)) {
							
							bitMatrixWithoutAlignment.setBit(writeRowOffset,dataRegionColumnOffset + j);
						}
					}
				}
			}
		}
		return bitMatrixWithoutAlignment;
	}

	/**
	 * Converts two corner coordinates into a BoundingBox of left, top, width and height.
	 */
	BoundingBox createRect(int left, int top, int right, int bottom)
	{		
		return new BoundingBox(left,top,right - left,bottom - top);	
	}
	
	/**
	 * Pairs an edge with its run estimates. An edge with fewer than 8 runs counts as small and
	 * gets estimatedSize 0, so it sorts ahead of the others; score stays Integer.MAX_VALUE until
	 * computeScore runs.
	 */
	static class PatternCandidate {
		
		PatternCandidate(LineSegment point, IntegerList estimate) {

			this.point = point;

			this.estimates = estimate;

			this.estimatedSize = estimate.getLength();

			this.small = estimate.getLength() < 8;

			if (this.small) {

				this.estimatedSize = 0;
			}

			this.score = Integer.MAX_VALUE;

			this.scored = false;
		}

		IntegerList estimates;

		LineSegment point;

		private boolean small;

		private int estimatedSize;

		private boolean scored;

		int score;

		boolean isSmall() { return this.small; }
		
		/**
		 * Returns the difference of estimated sizes, so sortByEstimate orders ascending.
		 */
		static int compareEstimatedSize(PatternCandidate first, PatternCandidate second) {

			return first.estimatedSize - second.estimatedSize;
		}

		// Sums how far each run deviates from the average module size along the edge.
		void computeScore() {

			if (!this.scored) {

				// The expected run length is the edge length over the run count, rounded half up:
				// 100 pixels over 10 runs gives 10, and runs of 9, 11 and 10 add 1 + 1 + 0.
				// orderCandidates calls this only for candidates with at least 8 runs, so the
				// count is not 0 there.
				int modulePixels = (int) (PointTracer.pointDistance(point.getEndPoint(), point.getStartPoint()) / estimates.getLength() + 0.5);

				int score = 0; 

				for (int i = 0; i < estimates.getLength(); i++) {

					score += Math.abs(modulePixels - estimates.getBit(i));
				}

				this.score = score;
			}
		}
	}

	/**
	 * Raw ArrayList of PatternCandidate with typed add and get helpers; candidateAt casts each
	 * element back.
	 */
	static class PatternCandidateList extends ArrayList { 


		PatternCandidateList(int initialCapacity) {

			super(initialCapacity);
		}

		boolean addCandidate(PatternCandidate candidate) {

			return super.add(candidate);

		}

		/**
		 * Swaps whenever position i is not smaller than a later entry, leaving the list in
		 * ascending estimatedSize; equal entries are swapped too, so their order can change.
		 */
		void sortByEstimate() {

			int num = this.size();

			for (int i = 0; i < num; i++) {

				for (int j = i + 1; j < num; j++) {

					if (PatternCandidate.compareEstimatedSize(candidateAt(i), candidateAt(j)) >= 0) { 

						PatternCandidate temp = this.candidateAt(i);

						setAt(i, candidateAt(j));

						setAt(j, temp);
					}
				}
			}
		}
		
		private Object setAt(int index, PatternCandidate element) {

			return super.set(index, element);
		}

		PatternCandidate candidateAt(int index) {
			
			return (PatternCandidate) super.get(index);
		}
	}

	/**
	 * A fresh Point per call, so detectMatrix's three corner holders start as distinct objects at
	 * the (0,0) marker that isUnset tests.
	 */
	static Point zeroPoint() {

		return new Point(0, 0);
	}

	/**
	 * rect_w and rect_h act as right and bottom coordinates, matching createRect's left, top,
	 * right, bottom order. transition is the threshold used by both the edge run lists and
	 * sampleGrid.
	 */
	BitMatrix detectMatrix(int rect_x, int rect_y, int rect_w, int rect_h, PointList2 bigPoints) {

		int transition = this.image.resolve(createRect(rect_x, rect_y, rect_w, rect_h)); 

		Point topRight = new Point(rect_w, rect_y);

		Point topLeft = new Point(rect_x, rect_y);

		Point bottomRight = new Point(rect_w, rect_h); 

		Point bottomLeft = new Point(rect_x, rect_h);

		// The four sides of the rectangle: row1 right, row2 top, row3 left, row4 bottom, each
		// running from its first to its second coordinate pair.
		LineSegment row1 = new LineSegment(rect_w, rect_y, rect_w, rect_h, this.image, null, null);
		LineSegment row2 = new LineSegment(rect_w, rect_y, rect_x, rect_y, this.image, null, null);
		LineSegment row3 = new LineSegment(rect_x, rect_y, rect_x, rect_h, this.image, null, null);
		LineSegment row4 = new LineSegment(rect_w, rect_h, rect_x, rect_h, this.image, null, null);

		IntegerList row1Estimate = row1.getRow(transition);
		IntegerList row2Estimate = row2.getRow(transition);
		IntegerList row3Estimate = row3.getRow(transition);
		IntegerList row4Estimate = row4.getRow(transition);

		// Sorting puts edges with fewer than 8 runs first; orderCandidates then picks the two
		// edges used to find the corners.
		PatternCandidateList unOrderedPoints = new PatternCandidateList(4);

		unOrderedPoints.addCandidate(new PatternCandidate(row2, row2Estimate));
		unOrderedPoints.addCandidate(new PatternCandidate(row1, row1Estimate));
		unOrderedPoints.addCandidate(new PatternCandidate(row3, row3Estimate));
		unOrderedPoints.addCandidate(new PatternCandidate(row4, row4Estimate));

		unOrderedPoints.sortByEstimate();

		ArrayList orderedPoints = orderCandidates(unOrderedPoints);

		PatternCandidate point1 = (PatternCandidate) orderedPoints.get(0);

		PatternCandidate point2 = (PatternCandidate) orderedPoints.get(1);

		// Counts how often each end point occurs; the shared corner of both edges occurs twice.
		ObjectTable matchTable = new ObjectTable();

		// Seeding each end point with 0 first lets the increments below always find a value to
		// read.
		matchTable.putPoint(point1.point.getEndPoint(), 0);
		matchTable.putPoint(point1.point.getStartPoint(), 0);
		matchTable.putPoint(point2.point.getEndPoint(), 0);
		matchTable.putPoint(point2.point.getStartPoint(), 0);

		matchTable.putPoint(point1.point.getEndPoint(), new Integer(((Integer) matchTable.get(point1.point.getEndPoint())).intValue() + 1));
		matchTable.putPoint(point1.point.getStartPoint(), new Integer(((Integer) matchTable.get(point1.point.getStartPoint())).intValue() + 1));
		matchTable.putPoint(point2.point.getEndPoint(), new Integer(((Integer) matchTable.get(point2.point.getEndPoint())).intValue() + 1));
		matchTable.putPoint(point2.point.getStartPoint(), new Integer(((Integer) matchTable.get(point2.point.getStartPoint())).intValue() + 1));

		Point pointA = zeroPoint();
		Point pointB = zeroPoint();
		Point pointC = zeroPoint();

		Enumeration dict = matchTable.keys();

		// The count-2 point becomes pointB; the remaining points fill pointA, then pointC, in
		// enumeration order.
		while (dict.hasMoreElements()) {

			Point tempPoint = (Point) dict.nextElement();

			if (((Integer) matchTable.get(tempPoint)).intValue() == 2) {

				pointB = tempPoint;

			} else {

				if (isUnset(pointA)) {

					pointA = tempPoint;

				} else {

					pointC = tempPoint;
				}
			}
		}

		// Two opposite edges share no corner, which leaves pointB at (0,0) and throws.
		if (isUnset(pointA) || isUnset(pointB) || isUnset(pointC)) 
		{
			throw new BarcodeException();
		}
		else 
		{
			Point[] points = new Point[3];

			points[0] = pointA;
			points[1] = pointB;
			points[2] = pointC;

			orderCorners(points);

			Point pointA2 = points[0];

			Point pointB2 = points[1];

			Point pointC2 = points[2];

			Point pointD = null;

			// pointD is the first rectangle corner, in top-right, top-left, bottom-right,
			// bottom-left order, that is not an end point of the chosen edges; with three corners
			// in the table it is the fourth.
			if (!matchTable.containsPoint(topRight))
				pointD = topRight; 
			else if (!matchTable.containsPoint(topLeft)) 
				pointD = topLeft; 
			else if (!matchTable.containsPoint(bottomRight))
				pointD = bottomRight; 
			else 
				pointD = bottomLeft; 
				
			int dim = 0;

			// The cross-product comparison picks which edge to pointD is measured, from pointC2 or
			// from pointA2; the run count on that edge becomes dim.
			if (crossProduct(pointB2, pointA2, pointD) < crossProduct(pointD, pointC2, pointB2)) 
			{
				LineSegment row3a = new LineSegment(pointC2.x, pointC2.y, pointD.x, pointD.y, this.image, null, null);
				dim = row3a.getRow(transition).count();
			} 
			else 
			{
				LineSegment row1a = new LineSegment(pointA2.x, pointA2.y, pointD.x, pointD.y, this.image, null, null);
				dim = row1a.getRow(transition).count();
			}

			// bigPoints receives all four rectangle corners whichever edges were chosen.
			bigPoints.addPoint(topRight);
			bigPoints.addPoint(topLeft);
			bigPoints.addPoint(bottomRight);
			bigPoints.addPoint(bottomLeft);

			// The corners are passed as topLeft = pointC2, topRight = pointB2 and bottomLeft =
			// pointA2, in sampleGrid's parameter order.
			return DataMatrixDecoder.sampleGrid(this.image, pointC2, pointB2, pointA2, dim, transition);
		}
	}

	/**
	 * With exactly two small candidates those are used; with more than two the whole sorted list
	 * is returned, and the caller takes its first two, which are small. Otherwise the others are
	 * scored and those with the highest scores fill the remaining slots.
	 */
	private ArrayList orderCandidates(ArrayList candidates) {

		ArrayList onSamplePoints = new ArrayList();

		ArrayList others = new ArrayList();

		for (int i = 0; i < candidates.size(); ++i) {

			PatternCandidate candidate = (PatternCandidate) candidates.get(i);

			if (candidate.isSmall())
				onSamplePoints.add(candidate);
			else
				others.add(candidate);

		}

		if (onSamplePoints.size() == 2) {

			return onSamplePoints;

		} else if (onSamplePoints.size() > 2) {

			return candidates;

		}

		for (int i = 0; i < others.size(); i++) {

			((PatternCandidate) others.get(i)).computeScore();

		}

		for (int i = 0; i < others.size(); i++) {

			PatternCandidate current = (PatternCandidate) others.get(i);

			for (int j = i; j < others.size(); j++) {

				PatternCandidate other = (PatternCandidate) others.get(j);

				if (current.score < other.score) {

					others.set(i, other);
					others.set(j, current);
					current = other;
				}
			}
		}

		int needed = 2 - onSamplePoints.size();

		for (int i = 0; i < needed; i++)

			onSamplePoints.add(others.get(i));

		return onSamplePoints;

	}

	/**
	 * (0,0) is the unset marker that zeroPoint creates.
	 */
	private boolean isUnset(Point point) {

		return (point.x == 0 && point.y == 0);
	}

	/**
	 * Samples a dimension x dimension grid at module centres: column x >> 1 and row y are offset
	 * by 0.5 and mapped into the image, and a pixel value below sampleThreshold sets the bit.
	 */
	static BitMatrix sampleGrid(ScanSource image, Point topLeft, Point topRight, Point bottomLeft, int dimension, int sampleThreshold) {

		// The fourth corner is bottomLeft - topRight + topLeft, completing a parallelogram:
		// bottomLeft (10,50), topRight (50,10) and topLeft (10,10) give (-30,50).
		float fromX3 = (float) (bottomLeft.x - topRight.x + topLeft.x);

		float fromY3 = (float) (bottomLeft.y - topRight.y + topLeft.y);

		PerspectiveTransform _transform = new PerspectiveTransform(PerspectiveTransform2.mapQuadToQuad((float) 0.0,(float) 0.0, (float) dimension,(float) 0.0, (float) dimension, (float) dimension,(float) 0.0, (float) dimension, (float) topLeft.x,(float) topLeft.y, fromX3, fromY3, (float) bottomLeft.x,(float) bottomLeft.y, (float) topRight.x,(float) topRight.y));

		_transform.setSize(image.getContext().getWidth(), image.getContext().getHeight());
		
		BitMatrix bits = new BitMatrix(dimension);

		// points only supplies the loop bound of 2 * dimension; x steps by 2, so x >> 1 visits
		// each column once.
		float[] points = new float[dimension << 1];

		for (int y = 0; y < dimension; y++) {

			int max = points.length;

			float iValue = ((float) y) + 0.5F;

			for (int x = 0; x < max; x += 2) {

				Point2F currentPoint = _transform.transformPoint((x>>1) + 0.5F, iValue);
			
				if (image.getPixel((int) currentPoint.posX,(int) currentPoint.posY) < sampleThreshold) bits.setBit(y, x >> 1);
			}

		}
		return bits;
	}

	// Reorders the three corners to: corner next to the longest side's end, shared corner, other corner.
	void orderCorners(Point[] points) {

		Point topLeft = null;

		Point topRight = null;

		Point bottomLeft = null;

		float length01 = distance(points[0], points[1]);

		float length12 = distance(points[1], points[2]);

		float length02 = distance(points[0], points[2]);

		// The corner not on the longest side becomes topLeft; the other two fill topRight and
		// bottomLeft.
		if (length12 >= length01 && length12 >= length02) {

			topLeft = points[0];

			topRight = points[1];

			bottomLeft = points[2];

		} else if (length02 >= length12 && length02 >= length01) {

			topLeft = points[1];

			topRight = points[0];

			bottomLeft = points[2];

		} else {

			topLeft = points[2];

			topRight = points[0];

			bottomLeft = points[1];

		}

		// A negative cross product swaps the two outer corners. With topLeft (0,0), topRight (1,0)
		// and bottomLeft (0,1) it is 0 * 0 - 1 * 1 = -1, so topRight becomes (0,1).
		if (crossProduct(topRight, topLeft, bottomLeft) < 0.0) {

			Point temp = topRight;

			topRight = bottomLeft;

			bottomLeft = temp;

		}

		// Written back as topRight, topLeft, bottomLeft, so detectMatrix reads them as pointA2,
		// pointB2 and pointC2.
		points[0] = topRight;

		points[1] = topLeft;

		points[2] = bottomLeft;

	}

	/**
	 * Euclidean distance computed from integer differences and returned as float.
	 */
	float distance(Point point1, Point point2) {

		int dx = point1.x - point2.x;

		int dy = point1.y - point2.y;

		return (float) Math.sqrt(dx * dx + dy * dy);

	}

 	/**
 	 * Signed area spanned by a - b and c - b, computed as (c.x - b.x)(a.y - b.y) - (c.y - b.y)(a.x
 	 * - b.x); its sign tells which side of the line through b and a the point c lies on.
 	 */
 	float crossProduct(Point a, Point b, Point c) {

		int x = b.x;

		int y = b.y;

		int dx21 = a.x - x;

		int dy21 = a.y - y;

		int dx31 = c.x - x;

		int dy31 = c.y - y;

		return (float) (dx31 * dy21) - dy31 * dx21;

	}

}
