/*
 * Checks how ScoreTable reads the game's record store. A record too short to parse is dropped
 * while the others load in score order, and a store that cannot be opened still yields a full
 * table and a save that throws nothing.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class ScoreTableTest
{
    @Test
    public void aShortRecordIsSkippedAndTheOtherRowsKept() throws Exception
    {
        Phone.start();
        RecordStore store = RecordStore.openRecordStore("nvzb.hsc", true);
        // Deletes every record id handed out so far, so only the three rows added below are read.
        for (int id = store.getNextRecordID() - 1; id > 0; --id)
        {
            store.deleteRecord(id);
        }
        addRecord(store, "Ann", 20);
        // One byte is shorter than any row addRecord writes, which needs at least 2 bytes of
        // string length and 4 of score.
        store.addRecord(new byte[] {0}, 0, 1);
        addRecord(store, "Bob", 50);
        store.closeRecordStore();

        Vector rows = rows(new ScoreTable(null, 176, 176, null));
        assertEquals(2, rows.size());
        // Bob (50) comes before Ann (20) though he was added after her, so rows are held highest
        // score first.
        assertEquals("Bob", ((ScoreRecord) rows.elementAt(0)).name);
        assertEquals("Ann", ((ScoreRecord) rows.elementAt(1)).name);
    }

    @Test
    public void aStoreThatCannotBeOpenedGivesPlaceholderRowsAndSavesNothing() throws Exception
    {
        Phone.start();
        Common phone = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager working = phone.getRecordStoreManager();
        // Every open now fails, as on a phone whose store cannot be opened. The finally block puts
        // the working manager back for the tests that follow on the same emulator.
        phone.setRecordStoreManager(new MemoryRecordStoreManager()
        {
            public RecordStore openRecordStore(String name, boolean create)
                throws RecordStoreNotFoundException
            {
                throw new RecordStoreNotFoundException(name);
            }
        });
        try
        {
            ScoreTable table = new ScoreTable(null, 176, 176, null);
            // Six rows still come back, and saveRecords must return without throwing.
            assertEquals(6, rows(table).size());
            table.saveRecords();
        }
        finally
        {
            phone.setRecordStoreManager(working);
        }
    }

    private static Vector rows(ScoreTable table) throws Exception
    {
        Field field = ScoreTable.class.getDeclaredField("records");
        field.setAccessible(true);
        return (Vector) field.get(table);
    }

    private static void addRecord(RecordStore store, String name, int score) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(name);
        out.writeInt(score);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
    }
}
