// Host stand-in: the example; boots the runtime and makes the host's calls of each job, printing them.
package standin;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com.e1c.langtool.platform.TranslateLanguage;
import com.google.common.hash.Hashing;

import java.util.HexFormat;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public final class Example {

	private static Configuration configuration;

	public static void main(String[] args) throws Exception {
		Launcher.boot();
		try {
			Host host = Host.get();
			for (String point : List.of("contentImporters", "importerExtensions", "dependentContentComputers", "lifecycleContributors")) {
				System.out.println("1. " + point + ": " + Launcher.extensions(point, Object.class).get(0).getClass().getName());
			}
			IProject master = Launcher.createProject("Master", null);
			configuration = host.startModel(master).configuration();
			host.getProject(master).getInterfaceLanguages().addAll(List.of(new TranslateLanguage("de"), new TranslateLanguage("fr")));
			host.translate(master, "German", "fr", "Allemand");
			host.importFile(Launcher.writeLanguage(master, "English", "en", "English"));
			configuration.eSet(MdClassPackage.Literals.CONFIGURATION__DEFAULT_LANGUAGE, configuration.getLanguages().get(0));
			IFile german = Launcher.writeLanguage(master, "Deutsch", "de", "German");
			String hash = HexFormat.of().formatHex(host.importFile(german));
			print("2. English, Deutsch imported (" + hash + ", SHA-256 " + Hashing.sha256().hashBytes(german.readAllBytes()) + ")");
			host.importFile(Launcher.writeLanguage(master, "Deutsch", "de", "German (Germany)"));
			print("2. Deutsch changed; src/Other/x/x.tlx: " + host.importFile(Launcher.write(master, "src/Other/x/x.tlx", "x=")));
			german.delete(true, null);
			host.importFile(german);
			print("3. Deutsch.tlx deleted");
			IProject shop = Launcher.createProject("Shop", "Master");
			Launcher.writeLanguage(shop, "Francais", "fr", "French");
			Launcher.writeLanguage(shop, "Italiano", "it", "Italian");
			IProject stock = Launcher.createProject("Stock", "Master");
			Launcher.writeLanguage(stock, "Espanol", "es", "Spanish");
			host.importConfiguration(master);
			print("4. Master imported, dependents Shop and Stock");
			print("5. Portugues added to Stock: " + host.synchronize(Launcher.writeLanguage(stock, "Portugues", "pt", "Portuguese")));
			print("5. no master: " + host.synchronize(Launcher.write(Launcher.createProject("Plain", null), "a.txt", "a")));
			host.startModel(shop);
			shop.delete(true, null);
			print("6. Shop (with a model too) deleted");
			stock.close(null);
			print("6. Stock closed");
			stock.open(null);
			host.importConfiguration(master);
			host.closeModel(shop);
			host.closeModel(master);
			stock.delete(true, null);
			print("6. Stock reopened and imported, models closed, Stock deleted");
		} finally {
			Launcher.stop();
		}
	}

	private static void print(String what) {
		System.out.print(what + ":");
		configuration.getLanguages().forEach(l -> System.out.print(" " + l.getName() + new TreeMap<>(l.getSynonym().map())));
		System.out.println();
	}
}
