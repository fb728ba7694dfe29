/*
 * Builds the app's shared service graph once and hands it out as a lazily created singleton.
 * getInstance creates the object and calls initComponents, which makes one in-memory list store
 * and one JSON table store and then builds each repository on top of them. The many alias fields
 * all point at one of two objects, so code that reaches the task list or record list through any
 * of these names shares the same instance and the same data.
 */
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

    // Other names of the task list repository
    public ProfileRepository repository;
    public ProfileRepository dependencies;
    public ProfileRepository viewModelDependencies;
    public ProfileRepository useCaseFactory;
    public ProfileRepository service;
    public ProfileRepository executor;
    public ProfileRepository actionHandler;
    public ProfileRepository nfcToolsRepository;
    public ProfileRepository preferencesRepository;
    public ProfileRepository paramsService;
    public ProfileRepository serializer;
    public ProfileRepository profileRepository;
    public TaskProfileRepository taskRepository;
    public ProfileRepository taskManager;
    public ProfileRepository taskProfileStore;

    // Other names of the record list repository
    public SpoolRepository repositories;
    public SpoolRepository appRepository;
    public SpoolRepository recordStore;
    public SpoolRepository dataRepository;
    public SpoolRepository ndefRecordRepository;
    public SpoolRepository dataSource;
    public SpoolRepository profileStore;
    public SpoolRepository store;
    public SpoolRepository tagRepository;

    /**
     * Synchronized so that concurrent first callers cannot each build a graph; a caller that
     * arrives while another is inside this method waits and gets the finished instance.
     */
    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
            instance.initComponents();
        }
        return instance;
    }

    /**
     * The stores must be created first because every repository below takes one of them in its
     * constructor; running this again would replace all fields with fresh objects and drop the
     * data held in the old stores.
     */
    public void initComponents() {
        memoryListStore = new MemoryListStore();
        jsonTableStore = new JsonTableStore();

        itemStore = new ItemStore(memoryListStore);
        recordManager = new RecordManager(memoryListStore);
        taskProfileRepository = new TaskProfileRepository(memoryListStore);
        systemAppRepository = new SystemAppRepository(memoryListStore);

        recordRepository = new RecordRepository(jsonTableStore);

        // Every name assigned from here to the next block refers to the single
        // taskProfileRepository object, so a change made through one name is seen through all of
        // them.
        repository = taskProfileRepository;
        dependencies = taskProfileRepository;
        viewModelDependencies = taskProfileRepository;
        useCaseFactory = taskProfileRepository;
        service = taskProfileRepository;
        executor = taskProfileRepository;
        actionHandler = taskProfileRepository;
        nfcToolsRepository = taskProfileRepository;
        preferencesRepository = taskProfileRepository;
        paramsService = taskProfileRepository;
        serializer = taskProfileRepository;
        profileRepository = taskProfileRepository;
        taskRepository = taskProfileRepository;
        taskManager = taskProfileRepository;
        taskProfileStore = taskProfileRepository;

        // These names all share the one recordManager object, which is built on memoryListStore
        // rather than on the JSON table store used by recordRepository.
        repositories = recordManager;
        appRepository = recordManager;
        recordStore = recordManager;
        dataRepository = recordManager;
        ndefRecordRepository = recordManager;
        dataSource = recordManager;
        profileStore = recordManager;
        store = recordManager;
        tagRepository = recordManager;
    }
}
