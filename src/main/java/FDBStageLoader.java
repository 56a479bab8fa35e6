/*
 * Stage Loader
 */
public class FDBStageLoader {
	FDBPanelListener parent;
	/**
	 * s0 receives the default data read from file 000; s1 is refilled on every loadStage call,
	 * which passes s0 along with the stage's own lines.
	 */
	FDBSetFile s0, s1;
	
	String setupFileName;		// File name of  〜.txt
	String setupFileExtension;
	String blockFileName;		// File name of  〜.csv
	String blockFileExtension;

	/**
	 * Each entry is one comma-separated row of block codes; the built-in rows are 13 rows of 11
	 * codes and are used only when the 000 block file yields no lines.
	 */
	String[] commonBlocksPlace;
	/**
	 * Holds the same array object as commonBlocksPlace unless the current stage's block file had
	 * lines.
	 */
	String[] stageBlocksPlace;
	
	//
	// Constructor
	//
	public FDBStageLoader(FDBPanelListener listener){
		parent = listener;
		s0 = new FDBSetFile(listener);
		s1 = new FDBSetFile(listener);
		
		// Missing parameters fall back to these defaults, so the shared files are named "s000.txt"
		// and "b000.csv".
		setupFileName = parent.getParam("setupfilename", "s");
		setupFileExtension = parent.getParam("setupfileextension", "txt");
		blockFileName = parent.getParam("blockfilename", "b");
		blockFileExtension = parent.getParam("blockfileextension", "csv");
		
		// Common Blocks place dummy
		commonBlocksPlace = new String[]{
			"w1,w1,w1,w2,w3,w4,w3,w2,w1,w1,w1",
			"y1,y1,y1,y2,y3,y4,y3,y2,y1,y1,y1",
			"o1,o1,o1,o2,o3,o4,o3,o2,o1,o1,o1",
			"m1,m1,m1,m2,m3,m4,m3,m2,m1,m1,m1",
			"r1,r1,r1,r2,r3,r4,r3,r2,r1,r1,r1",
			"t1,t1,t1,t2,t3,t4,t3,t2,t1,t1,t1",
			"k1,k1,k1,k2,k3,k4,k3,k2,k1,k1,k1",
			"g1,g1,g1,g2,g3,g4,g3,g2,g1,g1,g1",
			"l1,l1,l1,l2,l3,l4,l3,l2,l1,l1,l1",
			"a1,a1,a1,a2,a3,a4,a3,a2,a1,a1,a1",
			"p1,p1,p1,p2,p3,p4,p3,p2,p1,p1,p1",
			"b1,b1,b1,b2,b3,b4,b3,b2,b1,b1,b1",
			"n0,n0,n0,n0,n0,n0,n0,n0,n0,n0,n0"};

		// Common File read
		String[] commonData;
		
		//
		// Default setup DataSet
		//
		commonData = parent.readTextFile(setupFileName+"000."+setupFileExtension);
		// s0 must be filled before loadStage runs, because loadStage reads its gStageStart and
		// hands s0 to s1.setStageData.
		s0.setDefaultData(commonData);
		
		//
		// Common Blocks place
		//
		commonData = parent.readTextFile(blockFileName+"000."+blockFileExtension);
		// A read that yields no lines keeps the built-in dummy rows.
		if(commonData.length >0) commonBlocksPlace = commonData;
		
		loadStage(s0.gStageStart, true);
	}
	
	//
	// Load Stage & Reset All place at this stage
	//
	public void loadStage(int stageNum, boolean ballFormatFlag)
	{
		// Common Blocks place reset
		stageBlocksPlace = commonBlocksPlace;
		
		// Stage numbers are zero-padded to three digits: 7 gives "s007.txt", 42 gives "s042.txt",
		// 123 gives "s123.txt".
		String fileOrder;
		
		//
		// Setup file read
		//
		if(stageNum >= 100)
			fileOrder = setupFileName+String.valueOf(stageNum)+"."+setupFileExtension;
		else if(stageNum >= 10)
			fileOrder = setupFileName+"0"+String.valueOf(stageNum)+"."+setupFileExtension;
		else 
			fileOrder = setupFileName+"00"+String.valueOf(stageNum)+"."+setupFileExtension;
		
		// The setup data is applied to s1 before the block file is read.
		String[] stageData = parent.readTextFile(fileOrder);
		// Make new SetFile DataSet
		s1.setStageData(stageData, ballFormatFlag, s0);
		
		
		//
		// Block file read
		//
		if(stageNum >= 100)
			fileOrder = blockFileName+String.valueOf(stageNum)+"."+blockFileExtension;
		else if(stageNum >= 10)
			fileOrder = blockFileName+"0"+String.valueOf(stageNum)+"."+blockFileExtension;
		else 
			fileOrder = blockFileName+"00"+String.valueOf(stageNum)+"."+blockFileExtension;
		
		stageData = parent.readTextFile(fileOrder);
		// An empty read keeps the common rows set at the top of this method, so a layout from an
		// earlier stage never carries over.
		if(stageData.length >0) stageBlocksPlace = stageData;
	}

}
