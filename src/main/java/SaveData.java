/*
 * Keeps the high-score table, four saved-game slots and the language in the RMS store
 * "7s_XonixFull". Record ids 1 to 24 hold name-and-score entries, 25 to 28 hold level, lives and
 * score per slot, and 29 holds the language. The constructor's loadStore copies every record into
 * names, scores and the Game fields, and createStore writes defaults only when that load left
 * names null. The three save methods overwrite existing records with setRecord, so they rely on
 * createStore having added all 29 first. Each method opens and closes the store itself.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {

    ////////////////////////////////////////////////////////////////////////////

    public byte [][] names;
    public int [] scores;

    private RecordStore store = null;

	//// Funcoes ///////////////////////////////////////////////////////////////

	public SaveData() {

		loadStore( );

	}
	
	public final void createStore( ) {

        // A non-null table means loadStore read the store, so nothing is written.
        if( names != null ) { return;}
        
        names = new byte[][] {
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 },
        		{ 13, 13, 13, 13, 13, 13 }
        };
        
        scores = new int[ 24 ];
        
        try {
        	
            // A failed open is swallowed. store then still refers to the handle loadStore closed,
            // and the first call on it below throws into the catch.
            store = RecordStore.openRecordStore( "7s_XonixFull", true );
        
        } catch ( Exception ex ) {}
        
        final ByteArrayOutputStream bytesOS = new ByteArrayOutputStream( );
        final DataOutputStream dataOS = new DataOutputStream( bytesOS );
        byte[] data;
        try {

        	// Twenty-eight or more records means the layout already exists, and the finally block
        	// still closes the store.
        	if(store.getNumRecords() >= 28) return;
	        // Appending in this order to a new store yields ids 1 to 24 here, 25 to 28 next and 29
	        // last, since RMS numbers records from 1 upward.
	        for( int i = 0; i < 24; i++ ) {
	            // DataOutputStream writes straight into bytesOS, so each record is the name bytes
	            // followed by a 4-byte score, 10 bytes for a default entry. reset empties the
	            // buffer before the next record.
	            dataOS.write( names[ i ] );
	            dataOS.writeInt( scores[ i ] );
	            data = bytesOS.toByteArray();
	            store.addRecord( data, 0, data.length );
	            bytesOS.reset();
	            dataOS.flush();
	        }
	        
	        for( int i = 24; i < 28; i++ ) {
	        	// A slot record is three ints, 12 bytes, read back in the same order by loadStore.
	        	dataOS.writeInt( Game.savedLevels[ i - 24 ] );
	        	dataOS.writeInt( Game.savedLives[ i - 24 ] );
	            dataOS.writeInt( Game.savedScores[ i - 24 ] );
	            data = bytesOS.toByteArray();
	            store.addRecord( data, 0, data.length );
	            bytesOS.reset();
	            dataOS.flush();
	        }
	        
	        // language, -1 until one is chosen
	        dataOS.writeInt( -1 );
	        data = bytesOS.toByteArray();
            store.addRecord( data, 0, data.length );
            bytesOS.reset();
            dataOS.flush();
	        
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            try {
            	
                bytesOS.close();
                dataOS.close();
                store.closeRecordStore( );
            
            } catch ( Exception ex ) {}
        }
    }

    ////////////////////////////////////////////////////////////////////////////
	
    public final void loadStore( ) {

        try {

            // Probe open without creation. If the store is absent this throws, the second open
            // below fails too, and names stays null, which lets createStore fill in defaults.
            store = RecordStore.openRecordStore( "7s_XonixFull", false );
            store.closeRecordStore();

        } catch ( Exception ex ) {}

        // One 300-byte buffer is reused for every record. A longer record makes getRecord throw,
        // and the empty catch ends loading there.
        final byte[] data = new byte[300];
        final ByteArrayInputStream bytesIS = new ByteArrayInputStream(data);
        final DataInputStream dataIS = new DataInputStream(bytesIS);
        try {

            store = RecordStore.openRecordStore( "7s_XonixFull",false );
            names = new byte[24][];
        	scores = new int[24];
        	
            for( int i = 0; i < 24; i++ ) {
                store.getRecord( i + 1, data, 0 );
                // The score is the record's last 4 bytes, so the rest is the name; a 10-byte
                // record gives a 6-byte name.
                names[ i ] = new byte[ store.getRecordSize( i + 1 ) - 4 ];
                dataIS.read( names[ i ] );
                
                scores[i] = dataIS.readInt();
                
                // Rewinds to position 0, the stream's default mark, so the next record is read
                // from the start of the buffer.
                bytesIS.reset();
            }
            
            // Slots fill indexes 0 to 3 of Game.savedLevels, savedLives and savedScores.
            for( int i = 24; i < 28; i++ ) {
               	store.getRecord( i + 1, data, 0 );
               	
                Game.savedLevels[ i - 24 ] = dataIS.readInt();
                Game.savedLives[ i - 24 ] = dataIS.readInt();
                Game.savedScores[ i - 24 ] = dataIS.readInt();
                
                bytesIS.reset();
            }
            
            store.getRecord(29, data, 0);
            Game.language = dataIS.readInt();
            bytesIS.reset();
            
        } catch ( Exception ex ) {
        } finally {
            try {

                bytesIS.close();
                dataIS.close();
                store.closeRecordStore();

            } catch ( Exception ex ) {}
        }
    }
    
	////////////////////////////////////////////////////////////////////////////

    public final void saveHighScores() {

        try {

            store = RecordStore.openRecordStore( "7s_XonixFull", true );
        
        } catch ( Exception ex ) {}

        final ByteArrayOutputStream bytesOS = new ByteArrayOutputStream();
        final DataOutputStream dataOS = new DataOutputStream( bytesOS );
        byte[] data;
        try {

            for( int i = 0; i < 24; i++ ) {
                dataOS.write( names[ i ] );
                dataOS.writeInt( scores[ i ] );
                data = bytesOS.toByteArray();
                // setRecord replaces the whole record, so a name of a new length is stored, and
                // loadStore derives that length again from the size.
                store.setRecord( i+1, data, 0, data.length );
                bytesOS.reset();
                dataOS.flush();
            }

        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            try {

                bytesOS.close();
                dataOS.close();
                store.closeRecordStore();

            } catch ( Exception ex ) {}
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////

    public final void saveProgress() {

        try {

            store = RecordStore.openRecordStore( "7s_XonixFull", true );
        
        } catch ( Exception ex ) {}

        final ByteArrayOutputStream bytesOS = new ByteArrayOutputStream();
        final DataOutputStream dataOS = new DataOutputStream( bytesOS );
        byte[] data;
        try {

            // Overwrites only records 25 to 28, leaving the table and the language as they are.
            for( int i = 24; i < 28; i++ ) {
                dataOS.writeInt( Game.savedLevels[ i - 24 ] );
                dataOS.writeInt( Game.savedLives[ i - 24 ] );
                dataOS.writeInt( Game.savedScores[ i - 24 ] );
                data = bytesOS.toByteArray();
                store.setRecord( i+1, data, 0, data.length );
                bytesOS.reset();
                dataOS.flush();
            }

        } catch ( Exception ex ) {
        } finally {
            try {

                bytesOS.close();
                dataOS.close();
                store.closeRecordStore();

            } catch ( Exception ex ) {}
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////

    public final void saveLanguage() {

        try {

            store = RecordStore.openRecordStore( "7s_XonixFull", true );
        
        } catch ( Exception ex ) {}

        final ByteArrayOutputStream bytesOS = new ByteArrayOutputStream();
        final DataOutputStream dataOS = new DataOutputStream( bytesOS );
        byte[] data;
        try {

            dataOS.writeInt( Game.language );
            data = bytesOS.toByteArray();
            // Record 29 holds only the language int.
            store.setRecord( 29, data, 0, data.length );
            bytesOS.reset();
            dataOS.flush();

        } catch ( Exception ex ) {
        } finally {
            try {

                bytesOS.close();
                dataOS.close();
                store.closeRecordStore();

            } catch ( Exception ex ) {}
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////

}
