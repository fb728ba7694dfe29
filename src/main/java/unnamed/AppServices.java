package unnamed;

public class AppServices {
    public static AppServices instance;

    public MemoryListStore memoryListStore;
    public JsonTableStore jsonTableStore;
    public ItemStore itemStore;
    public RecordManager recordManager;
    public TaskProfileRepository taskProfileRepository;
    public SystemAppRepository systemAppRepository;
    public RecordRepository recordRepository;

    /**
     * Synchronized so that two threads cannot each build their own instance.
     */
    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
            instance.initComponents();
        }
        return instance;
    }

    public void initComponents() {
        memoryListStore = new MemoryListStore();
        jsonTableStore = new JsonTableStore();

        // The two stores are created first because every repository below takes one of them. Item,
        // record, task and system repositories all share the same memory store.
        itemStore = new ItemStore(memoryListStore);
        recordManager = new RecordManager(memoryListStore);
        taskProfileRepository = new TaskProfileRepository(memoryListStore);
        systemAppRepository = new SystemAppRepository(memoryListStore);

        recordRepository = new RecordRepository(jsonTableStore);
    }
}
