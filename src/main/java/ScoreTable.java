import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The ScoreTable class fills a high score table with data loaded from a
 * <code>RecordStore</code>, which is persistent across reboots. All changes
 * are made to an internal <code>Vector</code> which can be written to the
 * <code>RecordStore</code> later via a call to
 * <code>saveRecords</code>.
 * The table is updated (added to) only when <code>addScore</code> is called.
 */
public final class ScoreTable 
{
    //
    // The store is built from records, each holding 2 fields:
    //    the user name and the score.
    //
    ////////////////////////////////////////////////////////////////////
    //                               Data                             //
    ////////////////////////////////////////////////////////////////////
    //
    // A vector, used as an internal score table
    //
    private Vector records;

    private Font font;
    private int  height;
    private int  width;
    private NameEntryForm nameSource;

    ////////////////////////////////////////////////////////////////////
    //                         Constructor(s)                         //
    ////////////////////////////////////////////////////////////////////
    //
    // Pre: param ns is the NameEntryForm from which we can obtain the
    //    user name
    // Pre: param f is the font to draw the table in
    // Post: a high score table is created filled with the data stored
    //    in the RecordStore, or with placeholder rows if none could be read
    //
    public ScoreTable(NameEntryForm ns, int width, int height, Font f)
    {
        // Note the source of the player's name - we draw that out of the
        //    NameEntryForm.
        nameSource = ns;

        // Save the pass-by variables
        font = f;
        this.width = width;
        this.height = height;

        // Create the storage medium for the score and fill it with
        //    the data from the RecordStore
        records = new Vector();
        // A failed or empty load leaves six placeholder rows with score 0, so the table is never
        // empty and addScore, topScore and the last-row comparison always have an element to read.
        if(loadRecords() == false || records.size() <= 0)
        {
            records.removeAllElements();
            records.addElement(new ScoreRecord("Нет данных", 0));
            records.addElement(new ScoreRecord("Нет данных", 0));
            records.addElement(new ScoreRecord("Нет данных", 0));
            records.addElement(new ScoreRecord("Нет данных", 0));
            records.addElement(new ScoreRecord("Нет данных", 0));
            records.addElement(new ScoreRecord("Нет данных", 0));
        }
    }

    ////////////////////////////////////////////////////////////////////
    //                              Actions                           //
    ////////////////////////////////////////////////////////////////////
    //
    // Reads all records of the form <user name> <score> from the record
    //    store into the table. Returns false if any step failed.
    //

    private boolean loadRecords() 
    {
        // Must match the store name in saveRecords.
        final String recordStoreName = "nvzb.hsc";

        int recordID;
        DataInputStream dataIn;
        RecordStore hsRecordStore = null;
        boolean success = true;
        RecordEnumeration hsRecordEnum = null;
    	
        try
        {
            // Open our record store. If it doesn't exist, create it.
            hsRecordStore = RecordStore.openRecordStore(recordStoreName, true);
        }
        catch (RecordStoreException exception)
        {
            System.out.println(exception);
            exception.printStackTrace();
            return false;
        }

        try
        {
            hsRecordEnum = hsRecordStore.enumerateRecords(null, null, false);
        }
        catch (RecordStoreException exception)
        {
            System.out.println(exception);
            exception.printStackTrace();
            success = false;
        } 

        // Clear the table
        records.removeAllElements();

        // When enumerating failed above, hsRecordEnum is still null and nothing is read.
        try
        {
            while (hsRecordEnum != null && hsRecordEnum.hasNextElement()) 
            {
                // For each record in the store, extract the user name
                //    and the score
                recordID = hsRecordEnum.nextRecordId();
                ByteArrayInputStream recordBytes =
                    new ByteArrayInputStream(hsRecordStore.getRecord(recordID));
                dataIn = new DataInputStream(recordBytes);

                // A record too short for a name and an int is skipped; the rows read from the
                // others are kept.
                try
                {
                    // Pull the user name and score from the record
                    insertRecord(new ScoreRecord(dataIn.readUTF(), dataIn.readInt()));
                } 
                catch (EOFException exception) 
                {
                    System.out.println(exception);
                    exception.printStackTrace();
                }
            }
        } 
        catch (RecordStoreException exception)
        {
            // For some reason, the enumeration cannot be iterated through
            System.out.println(exception);
            exception.printStackTrace();
            success = false;
        } 
        catch (IOException exception)
        {
            // Reading a record failed
            System.out.println(exception);
            exception.printStackTrace();
            success = false;
        }

        // Closing is attempted even after earlier failures; any failure makes the method return
        // false.
        try
        {
            // Finish off with the enumeration and the record store
            if (hsRecordEnum != null)
            {
                hsRecordEnum.destroy();
            }
            hsRecordStore.closeRecordStore();
        } 
        catch (RecordStoreException exception)
        {
            System.out.println(exception);
            exception.printStackTrace();
            success = false;
        }

        return success;
    }

    //
    // Replaces the contents of the record store with the table
    //
    public final void saveRecords()
    {
        // Must match the store name in loadRecords.
        final String recordStoreName = "nvzb.hsc";

        int recordID;
        DataOutputStream dataOut;
        RecordStore hsRecordStore = null;
        RecordEnumeration hsRecordEnum = null;

        // A ByteArrayOutputStream lets us write a record's bytes like a
        //    file and then retrieve the whole array.
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteOutStream);

        // Bring in the record store, e.g. open it
        try
        {
            hsRecordStore = RecordStore.openRecordStore(recordStoreName, true);
        } 
        catch (RecordStoreException exception) 
        {
            // Without a store there is nothing to save into
            System.out.println(exception);
            exception.printStackTrace();
            return;
        }

        // Traverse through the RecordStore, deleting all records;
        //    when finished, we will have a clean record store to
        //    write the new data back into
        try 
        {
            hsRecordEnum = hsRecordStore.enumerateRecords(null, null, false);
        } 
        catch (RecordStoreException exception) 
        {
            System.out.println(exception);
            exception.printStackTrace();
        } 

        // Delete all of the records - we are going to start fresh with the
        //    data from the Vector
        try 
        {
            // Every existing record is deleted before the table is rewritten, so the store holds
            // exactly the current rows in table order.
            while (hsRecordEnum.hasNextElement()) 
            {
                recordID = hsRecordEnum.nextRecordId();
                try
                {
                    hsRecordStore.deleteRecord(recordID);
                } 
                catch (RecordStoreException exception) 
                {
                    System.out.println(exception);
                    exception.printStackTrace();
                }
            }
        } 
        catch (RecordStoreException exception) 
        {
            System.out.println(exception);
            exception.printStackTrace();
        }

        // Traverse through the Vector, retrieving all of the high scores
        //    in the high score table
        for(int i = 0; i < records.size(); ++i)
        {
            // Write the current record to the ByteArrayOutputStream
            ScoreRecord current = (ScoreRecord) records.elementAt(i);
            try
            {
                // Write the string representing the user name, and
                //	  then the score
                dataOut.writeUTF(current.name);
                dataOut.writeInt(current.score);
                dataOut.flush();
            } 
            catch (IOException exception) 
            {
                System.out.println(exception);
                exception.printStackTrace();
            }

            // Retrieve the byte representation of the entire high score
            //    record we just recreated
            byte[] byteArray = byteOutStream.toByteArray();

            try 
            {
                // Write the record to the high score record store
                hsRecordStore.addRecord(byteArray, 0,
                    byteArray.length);
            } 
            catch (RecordStoreException exception) 
            {
                System.out.println(exception);
                exception.printStackTrace();
            }
            // Cleared whether or not the add succeeded, so the next record starts empty.
            byteOutStream.reset();
        }

        try
        {
            // All done with the enumeration and the record store, close them
            hsRecordEnum.destroy();
            hsRecordStore.closeRecordStore();
        } 
        catch (RecordStoreException exception) 
        {
            System.out.println(exception);
            exception.printStackTrace();
        }
    }

    //
    // Add a new record to the high score table
    //
    public final void addScore(int score)
    {
        // Pack the record string with this thing's name and score
        ScoreRecord newRec = new ScoreRecord(nameSource.getPlayerName(), score);
        ScoreRecord oldRec;

        // If the player already has an entry, it is replaced only by a
        //    higher score. Otherwise the new record is inserted if it beats
        //    the last entry, which is then dropped off the end of the list.
        //
        int nameIndex = indexOfName();
        // A player already listed keeps one row. A higher score moves it into rank order, and the
        // table size stays the same.
        if(nameIndex != -1)
        {
            oldRec = (ScoreRecord) records.elementAt(nameIndex);
            if(newRec.score > oldRec.score)
            {
                records.removeElementAt(nameIndex);
                insertRecord(newRec);
            }
        }
        else if (newRec.score > ((ScoreRecord)(records.elementAt(records.size()-1))).score)
        {
            insertRecord(newRec);
            records.removeElementAt(records.size()-1);
        }
    }

    //
    // Insert the Score Record in the correct position to the records
    //
    private void insertRecord(ScoreRecord newRec)
    {
        ScoreRecord curRec;
        Enumeration e = records.elements();
        while(e.hasMoreElements())
        {
            curRec = (ScoreRecord) e.nextElement();
            if(curRec.score < newRec.score)
            {
                // indexOf finds the first equal object; this row is the first one found lower, so
                // the index is its own.
                records.insertElementAt(newRec, records.indexOf(curRec));
                return;
            }
         }
        
        records.addElement(newRec);
    }
    
    //
    // Returns the index of the player's highest score, -1 if no such score exists
    //
    public final int indexOfName()
    {
        ScoreRecord curRec;
        // Name matching ignores case. The first match is the highest listed score, because the
        // table is kept in descending order.
        String targetName = nameSource.getPlayerName().toUpperCase();
        for(int i = 0; i < records.size(); ++i)
        {
            curRec = (ScoreRecord) records.elementAt(i);
            if(targetName.compareTo(curRec.name.toUpperCase()) == 0)
            {
                return i;
            }
        }
        return -1;
    }

    //
    // Returns the current top score in the high score table
    //
    public final int topScore()
    {
        // The table is never empty after construction, so index 0 exists.
        return ((ScoreRecord) records.elementAt(0)).score;
    }

    //
    // Draws the table centered on the screen, highlighting the
    //    current player's entry
    //
    public final void paint(Graphics g)
    {
        String header = StringResources.getString(2);

            // Calculate the total height of the table, including spaces between
            //	   each line
            int heightTable = records.size()+2;
            // Centers the block vertically with 3 px between lines. For example, 6 rows at font
            // height 12 on a 320-high screen: heightTable is 8, the block is 8*12+3*7 = 117 px,
            // and startHeight is 101.
            int startHeight = (height-(font.getHeight()*heightTable+3*(heightTable-1)))/2;
            int curHeight;

            //
            // Draw the header for the high score table
            //
            g.setFont(font);
            // The text is drawn twice, the second time offset by 1 px in a lighter color, to give
            // a shadow effect.
            int averageX  = (width - font.stringWidth(header))/2;
            g.setColor(64, 64, 64);
            g.drawString(header, averageX, startHeight, Graphics.TOP|Graphics.LEFT);
            g.setColor(128, 128, 128);
            g.drawString(header, averageX+1, startHeight+1, Graphics.TOP|Graphics.LEFT);
            curHeight = (startHeight+ font.getHeight()+ font.getHeight()+3);

            // Draw the columns
            averageX = (width-
                (font.stringWidth("Janet Brook   9999")))/2;
            int endAverageX = averageX +
                (font.stringWidth("Janet Brook   9999"));
            ScoreRecord curRec;
            String curName = nameSource.getPlayerName().toUpperCase();
            String output;
            for(int i = 0; i < records.size(); ++i)
            {
                curRec = (ScoreRecord) records.elementAt(i);
                output = curRec.name;
                // The current player's row is drawn in white, the others in grey.
                if(curName.compareTo(curRec.name.toUpperCase()) == 0)
                {
                    g.setColor(64, 64, 64);
                    g.drawString(output, averageX, curHeight, Graphics.TOP|Graphics.LEFT);
                    g.setColor(255, 255, 255);
                    g.drawString(output, averageX+1, curHeight+1, Graphics.TOP|Graphics.LEFT);

                    output = Integer.toString(curRec.score);
                    g.setColor(64, 64, 64);
                    g.drawString(output, endAverageX-font.stringWidth(output), curHeight, Graphics.TOP|Graphics.LEFT);
                    g.setColor(255, 255, 255);
                    g.drawString(output, endAverageX-font.stringWidth(output)+1, curHeight+1, Graphics.TOP|Graphics.LEFT);
                }
                else
                {
                    g.setColor(64, 64, 64);
                    g.drawString(output, averageX, curHeight, Graphics.TOP|Graphics.LEFT);
                    g.setColor(128, 128, 128);
                    g.drawString(output, averageX+1, curHeight+1, Graphics.TOP|Graphics.LEFT);

                    output = Integer.toString(curRec.score);
                    g.setColor(64, 64, 64);
                    g.drawString(output, endAverageX-font.stringWidth(output), curHeight, Graphics.TOP|Graphics.LEFT);
                    g.setColor(128, 128, 128);
                    g.drawString(output, endAverageX-font.stringWidth(output)+1, curHeight+1, Graphics.TOP|Graphics.LEFT);
                }
                curHeight += font.getHeight() + 3;
            }
    }

}
